/*
 * Holds a downloaded bitmap together with the local file path it was saved to.
 */
package com.soltatro.spacerock.models.images;

import android.graphics.Bitmap;

public class DownloadedImageDto
{
    public Bitmap downloadedImage;
    public String downloadedPath;
}
