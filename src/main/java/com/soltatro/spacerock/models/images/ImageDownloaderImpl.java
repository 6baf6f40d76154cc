/*
 * Downloads an image in the background, saves it as a PNG file and reports the outcome through a
 * task. downloadImage packs the URL and file name into a DownloadRequest, starts an
 * AsyncDownloader and returns the task of a completion source that the downloader finishes later.
 * On the worker thread, getImageBitmap fetches and decodes the bytes and reSizeImage enlarges
 * small images. The bitmap is then written to the file and wrapped in a DownloadedImageDto. Back
 * on the UI thread, onPostExecute completes the task with that DTO or with the stored exception,
 * and cancellation completes it with null.
 */
package com.soltatro.spacerock.models.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.inject.Inject;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

class ImageDownloaderImpl implements ImageDownloader
{
    /**
     * A 4 KiB buffer, used for both the network input stream and the in-memory output stream in
     * getImageBitmap.
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    @Inject
    public ImageDownloaderImpl()
    {

    }

    @Override
    public Task<DownloadedImageDto> downloadImage(String webUrl, String localFileName)
    {
        TaskCompletionSource<DownloadedImageDto> downloadTask = TaskCompletionSource.create(DownloadedImageDto.class);

        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.webUrl = webUrl;
        downloadRequest.localFileName = localFileName;
        downloadRequest.completionSource = downloadTask;

        AsyncDownloader downloader = new AsyncDownloader(downloadRequest);
        // execute() passes no params, so doInBackground reads the request from the field set in
        // the constructor, not from its varargs.
        downloader.execute();

        // The task is returned before the download finishes; callers must wait on it rather than
        // expect a result now.
        return downloadTask.getTask();
    }

    private class DownloadRequest
    {
        TaskCompletionSource<DownloadedImageDto> completionSource;
        String webUrl;
        String localFileName;
    }

    private class AsyncDownloader extends AsyncTask<DownloadRequest, Void, DownloadedImageDto>
    {
        private DownloadRequest request;
        /**
         * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
         * runs after doInBackground returns.
         */
        private Exception error;

        public AsyncDownloader(DownloadRequest request)
        {
            this.request = request;
        }

        @Override
        protected DownloadedImageDto doInBackground(DownloadRequest... params)
        {
            DownloadedImageDto downloadedImageDto = null;

            // Download the file
            Bitmap downloadedImage = getImageBitmap(request.webUrl);
            // A null bitmap (failed fetch or undecodable data) skips saving, so the result is null
            // and error stays null, and the task completes with a null value rather than an
            // exception.
            if (downloadedImage != null)
            {
                FileOutputStream fileOut = null;
                try
                {
                    // Save the downloaded file to device
                    fileOut = new FileOutputStream(request.localFileName);
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    downloadedImage.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
                    fileOut.flush();
                    fileOut.close();
                    
                    // The DTO is built only after the file has been written and closed, so a
                    // non-null result always points at a saved file.
                    downloadedImageDto = new DownloadedImageDto();
                    downloadedImageDto.downloadedImage = downloadedImage;
                    downloadedImageDto.downloadedPath = request.localFileName;
                }
                catch (Exception e)
                {
                    // Any failure while opening, compressing, flushing or closing is kept for
                    // onPostExecute, and the result stays null.
                    error = e;
                }
                finally
                {
                    // Covers the paths where an exception skipped the close() above; after a
                    // normal close this is a second, quiet close.
                    if (fileOut != null)
                        IOUtils.closeQuietly(fileOut);
                }
            }

            return downloadedImageDto;
        }

        @Override
        protected void onPostExecute(DownloadedImageDto result)
        {
            super.onPostExecute(result);
            // A stored error takes precedence, so the task fails instead of completing with the
            // null result.
            if (error != null)
                request.completionSource.setException(error);
            else
                request.completionSource.setValue(result);
        }

        @Override
        protected void onCancelled()
        {
            // A cancelled download completes the task with null, the same outcome a caller sees
            // when nothing could be decoded.
            request.completionSource.setValue(null);
        }
    }

    private Bitmap getImageBitmap(String url)
    {
        Bitmap bm = null;
        InputStream in = null;
        BufferedOutputStream out = null;

        try
        {
            in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);

            // The whole response is buffered in memory first, because decodeByteArray needs the
            // complete byte array.
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            IOUtils.copy(in, out);
            out.flush();

            final byte[] data = dataStream.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeByteArray returns null for bytes that are not an image, and reSizeImage passes
            // that null through unchanged.
            bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            bm = reSizeImage(bm);
        }
        catch (IOException e)
        {
            // A failed download yields whatever bitmap was decoded so far (usually null)
        }
        finally
        {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }

        return bm;
    }

    /**
     * Scales the image to a fixed size if its width or height is less than that size
     */
    private Bitmap reSizeImage(Bitmap bitmap)
    {
        // Example: a 100x300 image becomes 140x140, so the aspect ratio is not kept, while a
        // 200x150 image is returned as is.
        if (bitmap != null)
            {
                
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            final int fixedImageSize = 140;
            if (bitmapHeight < fixedImageSize || bitmapWidth < fixedImageSize)
            {
                bitmap = Bitmap.createScaledBitmap(bitmap, fixedImageSize, fixedImageSize, false);
            }

        }
        return bitmap;
    }
}
