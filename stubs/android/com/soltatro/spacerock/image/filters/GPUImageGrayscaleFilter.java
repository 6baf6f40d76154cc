/*
 * Stand-in for GPUImage's GPUImageGrayscaleFilter (the OpenGL renderer is not available here): has
 * no settings; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Turns the image to shades of grey.
 */
public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }
}
