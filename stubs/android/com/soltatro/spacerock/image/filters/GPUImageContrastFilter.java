/*
 * Stand-in for GPUImage's GPUImageContrastFilter (the OpenGL renderer is not available here):
 * holds its setting only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Changes the contrast; 1 keeps the image as it is.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.0f;

    public GPUImageContrastFilter() {
    }
}
