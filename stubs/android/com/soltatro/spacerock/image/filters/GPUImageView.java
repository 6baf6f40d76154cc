/*
 * Stand-in for GPUImage's GPUImageView (the OpenGL renderer is not available here): an ImageView
 * showing the image unfiltered. setImage also takes a plain file path without a scheme.
 */
package com.soltatro.spacerock.image.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image with a filter.
 */
public class GPUImageView extends ImageView {
    private static final String TAG = "GPUImageView";

    private volatile Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image at uri: a file path (with or without the file scheme) or a content URI.
     */
    public void setImage(Uri uri) {
        try {
            bitmap = decode(uri);
        } catch (IOException e) {
            Log.e(TAG, "Unable to load the image " + uri, e);
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath());
        }

        InputStream input = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Draws the image again.
     */
    public void requestRender() {
        invalidate();
    }

    /**
     * The image as shown. It may be called off the UI thread.
     */
    public Bitmap getFilteredBitmap() {
        return bitmap;
    }

    /**
     * Writes the image as shown to a JPEG file in the app's cache folder, off the UI thread, then
     * gives the file's path to the listener on the UI thread. Nothing is reported when there is
     * no image or it cannot be written.
     */
    public void saveImage(final GPUImage.OnPictureSavedListener listener) {
        final Bitmap image = bitmap;
        if (image == null) {
            return;
        }
        final File file = new File(getContext().getCacheDir(), "filtered_" + System.currentTimeMillis() + ".jpg");
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream output = new FileOutputStream(file);
                    try {
                        image.compress(Bitmap.CompressFormat.JPEG, 90, output);
                    } finally {
                        output.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable to save the image", e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPictureSaved(file.getPath());
                    }
                });
            }
        }, "GPUImageView save").start();
    }
}
