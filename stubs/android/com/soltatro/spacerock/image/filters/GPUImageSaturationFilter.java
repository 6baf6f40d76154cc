/*
 * Stand-in for GPUImage's GPUImageSaturationFilter (the OpenGL renderer is not available here):
 * holds its setting only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Changes the saturation: 0 removes all colour, 1 keeps the image as it is.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}
