/*
 * Stand-in for GPUImage's GPUImageDarkenBlendFilter (the OpenGL renderer is not available here): a
 * two-input filter with no settings of its own; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Blends the second image onto the image in darken mode.
 */
public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageDarkenBlendFilter() {
    }
}
