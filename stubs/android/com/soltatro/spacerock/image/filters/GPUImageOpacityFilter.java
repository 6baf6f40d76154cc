/*
 * Stand-in for GPUImage's GPUImageOpacityFilter (the OpenGL renderer is not available here): holds
 * its setting only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Changes the opacity: 0 is transparent, 1 keeps the image as it is.
 */
public class GPUImageOpacityFilter extends GPUImageFilter {
    private float opacity;

    public GPUImageOpacityFilter(float opacity) {
        this.opacity = opacity;
    }
}
