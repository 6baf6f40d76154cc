/*
 * Stand-in for GPUImage's GPUImageFilterGroup (the OpenGL renderer is not available here): holds
 * its filters only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters meant to be applied one after the other, in list order.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = new ArrayList<GPUImageFilter>(filters);
    }
}
