/*
 * Image helpers: choosing the rendition URL whose width best matches a request, picking a random
 * default cover image, and downloading a URL into a temporary file. getImageUrl is pure selection
 * over ImageInfoDto widths. downloadImageFromUrl does its network and file I/O on the calling
 * thread and finishes its task before returning it.
 */
package com.soltatro.spacerock.models.images;

import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;
import com.soltatro.spacerock.camera.CameraIOHelper;
import com.soltatro.spacerock.models.core.DefaultCoverImageProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class ImageInfoUtilsImpl implements ImageInfoUtils
{
    /**
     * Also the starting bound for the closest-width search, so a rendition is chosen only if its
     * width differs by less than 1280 from the request.
     */
    private static final int MAX_IMAGE_WIDTH = 1280;

    @Override
    public String getImageUrl(ImageInfoDto[] urls, int requestedWidth)
    {
        String imageUrl = null;

        if (urls != null)
        {
            ImageInfoDto currentImage = null;
            // Example: widths 70, 140 and 300 with a request of 1000 give differences 930, 860 and
            // 700, so the 300 URL wins. If every difference is 1280 or more, or the array is empty
            // or null, the result is null.
            int minDiff = MAX_IMAGE_WIDTH;

            // Iterate through the list and try to match the requested width
            // if we find an exact match, we return it
            // If not, we pick the one whose width is closest to the requested width
            for (int i = 0; i < urls.length; i++)
            {
                currentImage = urls[i];
                // An exact width match ends the search at once, even if a closer-by-difference
                // entry was recorded earlier.
                if (currentImage.width == requestedWidth)
                {
                    imageUrl = currentImage.url;
                    break;
                }
                else
                {
                    // A smaller difference means less scaling
                    // So pick that one and continue comparing
                    int tmpDiff = Math.abs(requestedWidth - urls[i].width);
                    // Strict less-than keeps the first of two equally close renditions.
                    if (tmpDiff < minDiff)
                    {
                        minDiff = tmpDiff;
                        imageUrl = urls[i].url;
                    }
                }
            }
        }

        return imageUrl;
    }

    /*
     * getDefaultCoverImage: will provide profile cover image in a random fashion
     */
    @Override
    public String getDefaultCoverImage(DefaultCoverImageProvider coverImageProvider)
    {
        List<String> coverImageList = coverImageProvider.getCoverImages();
        int size = coverImageList.size();
        Random randomGen = new Random();
        // nextInt(size) throws IllegalArgumentException when the provider's list is empty, so the
        // list must hold at least one image.
        int randomPostion = randomGen.nextInt(size);
        return coverImageList.get(randomPostion);
    }

    /*
     * downloadImageFromUrl: provides downloaded image path as Task<String>
     */        
    @Override
    public Task<String> downloadImageFromUrl(String imageUrl)
    { 
        // The target temporary file name comes from CameraIOHelper before any network access, so a
        // failed download may leave that name unused.
        String newFilePath = CameraIOHelper.getNextTmpImageName();
        TaskCompletionSource<String> downloadImageTask = TaskCompletionSource.create(String.class);
        try
        {
            URL url = new URL(imageUrl);
            InputStream input = url.openStream();
            OutputStream output;
            try
            {
                // If the file cannot be created, the already open input is closed before
                // rethrowing to the outer catch, which fails the task.
                output = new FileOutputStream(new File(newFilePath));
            }
            catch (IOException e)
            {
                input.close();
                throw e;
            }
            try
            {
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                // read returns -1 at end of stream; a 0-byte read would simply write nothing and
                // loop again.
                while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0)
                {
                    output.write(buffer, 0, bytesRead);
                }
            }
            finally
            {
                output.close();

                input.close();
            }
            // Reached only after both streams are closed, so the path given to callers names a
            // complete file.
            downloadImageTask.setValue(newFilePath);
        }
        catch (MalformedURLException e)
        {

            downloadImageTask.setException(e);
        }
        catch (IOException e)
        {

            downloadImageTask.setException(e);
        }

        return downloadImageTask.getTask();
    }
}
