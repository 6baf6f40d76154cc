/*
 * Stand-in for GPUImage's GPUImageFilter (the OpenGL renderer is not available here): holds no
 * settings; nothing is rendered, so a filtered image shows unfiltered.
 */
package com.soltatro.spacerock.image.filters;

/**
 * Base of the filters. A filter only describes an effect; this stand-in never applies it.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
