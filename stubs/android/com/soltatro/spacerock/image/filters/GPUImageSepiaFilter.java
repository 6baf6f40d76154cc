/*
 * Stand-in for GPUImage's GPUImageSepiaFilter (the OpenGL renderer is not available here): holds
 * its setting only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Gives the image a sepia tone; an intensity of 1 is the full tone.
 */
public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity = 1.0f;

    public GPUImageSepiaFilter() {
    }
}
