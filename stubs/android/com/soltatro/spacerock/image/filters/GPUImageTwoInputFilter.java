/*
 * Stand-in for GPUImage's GPUImageTwoInputFilter (the OpenGL renderer is not available here):
 * holds its second image only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

import android.graphics.Bitmap;

/**
 * A filter combining the image with a second image.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public GPUImageTwoInputFilter() {
    }

    /**
     * Sets the second image.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
