package com.soltatro.spacerock.image.create;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.camera.FFMPEGWrapper;
import com.soltatro.spacerock.camera.MyspaceCamera;
import com.soltatro.spacerock.image.filters.GPUImageFilter;

import java.io.File;

/**
 * Bound to GifProviderImpl in GifProviderModule. Builds MP4 clips from frame images, filters
 * images and videos, and captures and rotates photos. Results are returned as file paths or Tasks
 * of paths.
 */
public interface GifProvider {
	String createMp4(PropertyList<String> imagePaths, int duration, GifProviderInterface gifListener);
	String filterGif(String filePath, BitmapFactory.Options option, GPUImageFilter filter, Context context);
	String newVideoPath(String videoInput);
	String createVideo(FFMPEGWrapper ffmpegWrapper, File filename);
	String applyFilter(FFMPEGWrapper ffmpegWrapper, File input, File output);
	
	/**
	 * Starts capturing a new picture with the camera.
	 * @param camera The camera object.
	 * @return A Task which contains the image path of the captured photo.
	 */
	Task<String> takePicture(MyspaceCamera camera);

	/**
	 * Get an image rotated and resized of the image at the given path.
	 * @param path The path of the image to rotate and resize.
	 * @return A Task which contains the image path of the processed photo as the task result.
	 * 
	 */
	Task<String> getRotatedImage(String path);
}
