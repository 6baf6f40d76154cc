/*
 * Stand-in for GPUImage's GPUImageSharpenFilter (the OpenGL renderer is not available here): holds
 * its setting only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Sharpens the image; a sharpness of 0 keeps the image as it is.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness = 0.0f;

    public GPUImageSharpenFilter() {
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
