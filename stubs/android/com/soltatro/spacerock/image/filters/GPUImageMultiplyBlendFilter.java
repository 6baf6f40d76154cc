/*
 * Stand-in for GPUImage's GPUImageMultiplyBlendFilter (the OpenGL renderer is not available here):
 * a two-input filter with no settings of its own; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Blends the second image onto the image in multiply mode.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageMultiplyBlendFilter() {
    }
}
