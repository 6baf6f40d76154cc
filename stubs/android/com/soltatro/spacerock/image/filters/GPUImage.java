/*
 * Stand-in for GPUImage's GPUImage (the OpenGL renderer is not available here): the image comes
 * back as it was given, without the filter applied.
 */
package com.soltatro.spacerock.image.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies a filter to a bitmap off screen.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * The image with the filter applied; here the image itself, unfiltered.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }

    /**
     * Hears where a saved image has been written.
     */
    public interface OnPictureSavedListener {
        void onPictureSaved(String path);
    }
}
