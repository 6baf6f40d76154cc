package com.soltatro.spacerock.image.filters;

/**
 * We use native code here to efficiently convert image buffers from YUV to
 * ARGB / RGBA pixel arrays.
 */
public class GPUImageNativeLibrary {
    static {
        // Runs once, when the class is first used. If the library is not found,
        // UnsatisfiedLinkError is thrown from class initialization.
        System.loadLibrary("gpuimage-library");
    }
    
    public static native void YUVtoARBG(final byte[] yuv,
    		                                final int width,
    		                                final int height,
    		                                final int[] out);
    
    public static native void YUVtoRBGA(final byte[] yuv,
                                        final int width,
                                        final int height,
                                        final int[] out);
}
