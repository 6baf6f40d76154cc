/*
 * Contract for downloading an image from a web URL into a local file, returning an asynchronous
 * task.
 */
package com.soltatro.spacerock.models.images;

import com.soltatro.android.threading.Task;

public interface ImageDownloader
{
    public Task<DownloadedImageDto> downloadImage(String webUrl, String localFileName);
}
