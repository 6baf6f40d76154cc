package com.soltatro.spacerock.image.create;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;
import com.soltatro.spacerock.AppUtils;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.camera.CameraImageHelper;
import com.soltatro.spacerock.camera.FFMPEGWrapper;
import com.soltatro.spacerock.camera.MyspaceCamera;
import com.soltatro.spacerock.image.filters.GPUImage;
import com.soltatro.spacerock.image.filters.GPUImageFilter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_highgui;
import org.bytedeco.javacv.FFmpegFrameRecorder;

/**
 * The last output path lives in the shared field mOutputPath, which both createMp4 and
 * newVideoPath overwrite.
 */
class GifProviderImpl implements GifProvider {
	private static final String TAG = "EncodeGifTask";
	private static final int IMAGE_HEIGHT_MAX = 768;
	private static final int IMAGE_WIDTH_MAX = 1024;
	/**
	 * Every frame is encoded at 480x360 whatever the source size.
	 */
	private static final int ANDROID_VIDEO_RESOLUTION_WIDTH = 480;
	private static final int ANDROID_VIDEO_RESOLUTION_HEIGHT = 360;

	private String mOutputPath;
	private String imagePath;
	@Inject
	private Application application;
	
	@Inject
    public GifProviderImpl(Logger logger){
	}
	
	/**
     * Initializes the Frame recorder with all parameters required to encode a MP4 file and runs through the list of frames,
     * recording each one to the destination file.
     */
	@Override
	public String createMp4(PropertyList<String> imagePaths, int duration, GifProviderInterface gifProviderInterface) {
		mOutputPath = CameraIOHelper.getNextNewMp4Name();
		int processed_frame = 0;
		// All frames are loaded into memory before recording starts, so memory grows with the
		// number of frames.
		final opencv_core.IplImage[] frames = new opencv_core.IplImage[imagePaths.size()];
		for (int i = 0; i < imagePaths.size(); i++) {
				frames[i] = opencv_highgui.cvLoadImage(imagePaths.get(i));
		}
		final FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(mOutputPath, ANDROID_VIDEO_RESOLUTION_WIDTH, ANDROID_VIDEO_RESOLUTION_HEIGHT);
		try {
			recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
			// duration is each frame's time on screen in milliseconds.
			recorder.setFrameRate(1000.0 / duration);
	        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
	        // 2200000 bits per second is 2.2 Mbit/s.
	        recorder.setVideoBitrate(2200000);
	        recorder.setFormat("mp4");
			recorder.start();
			for (int i = 0; i < frames.length; i++) {
				recorder.record(frames[i]);
				processed_frame++;
				// Progress is the count of frames written so far, from 1 up to frames.length, not
				// a percentage.
				gifProviderInterface.updateEncoderProgress(processed_frame);
			}
			recorder.stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] != null) {
					opencv_core.cvReleaseImage(frames[i]);
				}
			}
		}
		return mOutputPath;
	}

	/**
	 * Decodes with the caller's options, applies the GPU filter and saves the result to a
	 * temporary image file.
	 */
	public String 	filterGif(String filePath, final BitmapFactory.Options options,
			GPUImageFilter gpuImageFilter, Context context) {
		GPUImage gpuImage = new GPUImage(context);
		gpuImage.setImage(BitmapFactory.decodeFile(filePath, options));
		gpuImage.setFilter(gpuImageFilter);
		return CameraImageHelper.saveTmpFilterImage(gpuImage.getBitmapWithFilterApplied());
	}

	public String newVideoPath(String input){
	    //Resize Video 
	    mOutputPath = CameraIOHelper.getNextNewMp4Name();
		// scale=iw/2:-1 halves the width and lets the height follow the aspect ratio, so 480x360
		// becomes 240x180.
		// The ffmpeg binary is the one that FFMPEGWrapper installs in the app's "bin" directory.
		String[] commands = {new File(application.getDir("bin", Context.MODE_PRIVATE), "ffmpeg").getAbsolutePath(),
				"-i", input, "-vf", "scale=iw/2:-1", mOutputPath};
        StringBuilder result = new StringBuilder();
        try {
			// Merging stderr into stdout lets one reader drain all output, so the process cannot
			// stall on a full error pipe.
			Process process = new ProcessBuilder(commands).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String nextLine;
			try {
				while((nextLine = reader.readLine()) != null) {
				    result.append(nextLine);
				}
			} finally {
				IOUtils.closeQuietly(reader);
				process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Returns the collected process output, not the new file path; that path stays in
        // mOutputPath.
        return result.toString();
	}
	
	public String createVideo(FFMPEGWrapper ffmpegWrapper, File filename){
		try{
			ffmpegWrapper.createTestVideo(filename);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
        // A failure faults the caller's task; otherwise the given path is returned.
        return filename.getPath();
    }
	
	private int convertSliderProgressToDuration(int progress){
		final float zeroToTenMax  = 10; //Max progress you want in 0 - 10 range
		final float zeroToTenMin = 0;  //Min progress you want in 0 - 10 range
		final float tenToMax = 100; //Max progress you want in 10 - 100 range
		// Progress 0..10 maps onto 1000..500 ms and 10..100 onto 500..50 ms. The "Min" millisecond
		// values are the larger ones, so higher progress means shorter frames. Both ranges meet at
		// 500 ms at progress 10.
		final float tenToMin = 10;  //Min progress you want in>= 10 range
		final float millisecondsMax = 500;  //Max duration in milliseconds for progress <=10
		final float millisecondsMin = 1000;  //Min duration in milliseconds for progress <=10
		final float millisecondsOtherMax = 50;  //Max duration in milliseconds for progress >10
		final float millisecondsOtherMin = 500;  //Min duration in milliseconds for progress >10
		
		int duration;
		if (progress <= 10){
			duration = (int) AppUtils.translateRanges(progress,
					zeroToTenMin, zeroToTenMax, millisecondsMin, millisecondsMax);
		}
		else {
			duration = (int) AppUtils.translateRanges(progress, tenToMin,
					tenToMax, millisecondsOtherMin, millisecondsOtherMax);
		}
		return duration;
	}
	
	public String applyFilter(FFMPEGWrapper ffmpegWrapper, File input, File output){
		try{
			ffmpegWrapper.applyVintageFilter(input, output);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
        // A failure faults the caller's task; otherwise the output path is returned.
        return output.getPath();
    }
	
	
	/**
	 * Starts capturing a new picture with the camera.
	 * @param camera The camera object.
	 * @return A Task which contains the image path of the captured photo.
	 */
	public Task<String> takePicture(MyspaceCamera camera) {
		final TaskCompletionSource<String> pictureCaptureTask = TaskCompletionSource.create(String.class);
		camera.setPictureCallbackListener(new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				// The task completes only from this camera callback. If the picture is never
				// taken, the task never completes.
				pictureCaptureTask.setValue(CameraImageHelper.saveTmpImage(data));
			}
		});
		camera.startCapture();
		return pictureCaptureTask.getTask();
	}
	
	/**
	 * Get an image rotated and resized of the image at the given path.
	 * @param path The path of the image to rotate and resize.
	 * @return A Task which contains the image path of the processed photo as the task result.
	 * 
	 */
	public Task<String> getRotatedImage(String path) {
		final TaskCompletionSource<String> rotateImageTask = TaskCompletionSource.create(String.class);
		File nextTempImageFile =new File(CameraIOHelper.getNextTmpImageName());
		// Runs synchronously, so the task is already complete when returned. Its value is null if
		// saving failed.
		rotateImageTask.setValue(loadAndScaleImage(path, nextTempImageFile, IMAGE_WIDTH_MAX, IMAGE_HEIGHT_MAX));
		return rotateImageTask.getTask();
	}
	
	/**
	 * Reads the bounds first, picks a sample size, then decodes, rotates by EXIF and scales to
	 * exactly outWidth x outHeight (swapped for portrait). Writes a JPEG at quality 80 and returns
	 * its path, or null when writing fails.
	 */
	public static String loadAndScaleImage(final String imagePath, final File scaledImageFile, final int outWidth, final int outHeight) {
		Bitmap oldBitmap = null;
		Bitmap bitmap = null;
		OutputStream out = null;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		int degrees = calculateRotate(imagePath);
		
		//inJustDecodeBounds set as true so bitmap will be null but inform to opts object.
		BitmapFactory.decodeFile(imagePath, opts);
		
		//For rotate 90 or 270 the width and height are exchanged.
		if(degrees == 90 || degrees == 270)
		{
			int tmp = opts.outHeight;
			opts.outHeight = opts.outWidth;
			opts.outWidth = tmp;
		}

		//Decide the scaling factor.
		opts.inSampleSize = calculateInSampleSize(opts, outWidth, outHeight);
		
		int width = opts.outWidth;
		int height = opts.outHeight;
		
		//Create bitmap according to the reqWidth and reqHeight 
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, opts);
		
		//Rotate the picture according to the rotation information.
		if(degrees > 0)
		{
			Matrix matric = new Matrix();
			matric.postRotate(degrees);
			Bitmap beforeRotateImage = bitmap;
			try{
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matric, true);
			} finally{
				// Done in finally so the unrotated bitmap is released even if createBitmap throws.
				beforeRotateImage.recycle();
			}
		}
		
		int calWidth = outWidth;
		int calHeight = outHeight;
		//For portrait images the target width and height are exchanged.
		
		if(height > width)
		{
			// A 1024x768 target becomes 768x1024 for portrait images.
			calWidth = outHeight;
			calHeight = outWidth;
		}
		
		oldBitmap = bitmap;
		// Scaling is to exact dimensions, so sources that are not 4:3 are stretched.
		bitmap = Bitmap.createScaledBitmap(bitmap, calWidth, calHeight, true);
		
		try{
			out = new BufferedOutputStream(new FileOutputStream(scaledImageFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		 	out.flush();
		 	
			Uri fileUri = Uri.fromFile(scaledImageFile);
			return fileUri.getPath();
		} catch (FileNotFoundException e) {
			Log.e("ImageUtil", "Failed to save scaled image to " + scaledImageFile, e);

		} catch (IOException e) {
			Log.e("ImageUtil", "Failed to flush image stream to file " + scaledImageFile, e);
		}finally {
			IOUtils.closeQuietly(out);
			// Both bitmaps are recycled once written; the JPEG file is the only result.
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
			if(bitmap != null) {
				bitmap.recycle();
			}
		}
		
		return null;
	}
	
	/**
	 * Reads the EXIF orientation of the image and converts it to degrees of rotation.
	 * 
	 * @param imagePath
	 *  path of the image
	 * @return int
	 *  rotation in degrees (0, 90, 180 or 270)
	 */
	private static int calculateRotate(String imagePath)
	{
		int degrees = 0;
		ExifInterface ei;
		try
		{
			ei = new ExifInterface(imagePath);
		} catch (IOException e)
		{
			Log.e("ImageUtils", "Can not find exif for " + imagePath, e);
			return 0;
		}
		
		// A missing tag reads as normal, giving 0. Flipped or transposed orientations also give 0.
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	
		switch(orientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
				
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
				
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
		}
			
		return degrees;
	}
	
	/**
	 * Calculates the sample size used to decode the image close to the requested size.
	 * 
	 * @param options
	 *  options holding the raw image size
	 * @return int
	 *  the sample size
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    // For a 3264x2448 source against 1024x768, landscape uses the height: round(2448/768) =
	    // round(3.19) = 3. BitmapFactory rounds this down to a power of two, so the image decodes
	    // at 1/2.
	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}
}
