/*
 * Stand-in for GPUImage's GPUImageToneCurveFilter (the OpenGL renderer is not available here):
 * reads and holds the curves only; nothing is rendered.
 */
package com.soltatro.spacerock.image.filters;

import android.graphics.PointF;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the image's tones through curves: the composite RGB curve, then the red, green and blue
 * ones. Points are in 0-1 on both axes.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private static final String TAG = "GPUImageToneCurveFilter";

    private List<PointF[]> curves = new ArrayList<PointF[]>();

    public GPUImageToneCurveFilter() {
    }

    /**
     * Reads the curves of an .acv curve file and closes the stream. The file holds big-endian
     * shorts: a version, the number of curves, then for each curve its number of points followed
     * by the points as (output, input) pairs in 0-255.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        DataInputStream data = new DataInputStream(input);
        try {
            data.readShort(); // version
            int curveCount = data.readShort();

            List<PointF[]> readCurves = new ArrayList<PointF[]>(curveCount);
            for (int i = 0; i < curveCount; i++) {
                int pointCount = data.readShort();
                PointF[] points = new PointF[pointCount];
                for (int j = 0; j < pointCount; j++) {
                    float y = data.readShort() / 255.0f;
                    float x = data.readShort() / 255.0f;
                    points[j] = new PointF(x, y);
                }
                readCurves.add(points);
            }
            curves = readCurves;
        } catch (IOException e) {
            Log.e(TAG, "Unable to read the curve file", e);
        } finally {
            try {
                data.close();
            } catch (IOException e) {
                Log.e(TAG, "Unable to close the curve file", e);
            }
        }
    }
}
