/*
 * Stand-in for GPUImage's GPUImageAlphaBlendFilter (the OpenGL renderer is not available here): a
 * two-input filter with no settings of its own; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Blends the second image onto the image by its alpha.
 */
public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageAlphaBlendFilter() {
    }
}
