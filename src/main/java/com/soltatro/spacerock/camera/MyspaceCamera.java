package com.soltatro.spacerock.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live preview of the device camera and takes pictures. The owner calls resume when it
 * comes to the front and pause when it leaves; the camera is held only in between.
 */
public class MyspaceCamera extends SurfaceView implements SurfaceHolder.Callback {

    private final Object lock = new Object();

    private Camera camera;
    private boolean surfaceReady;
    private Camera.PictureCallback pictureCallbackListener;

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera source) {
            Camera.PictureCallback listener;
            synchronized (lock) {
                listener = pictureCallbackListener;
                // Taking a picture stops the preview; it goes on for the next picture.
                startPreview();
            }
            if (listener != null) {
                listener.onPictureTaken(data, source);
            }
        }
    };

    public MyspaceCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Sets who receives the JPEG bytes of the next pictures.
     */
    public void setPictureCallbackListener(Camera.PictureCallback listener) {
        synchronized (lock) {
            pictureCallbackListener = listener;
        }
    }

    /**
     * Opens the camera and starts the preview once the surface is ready.
     */
    public void resume() {
        synchronized (lock) {
            if (camera == null) {
                camera = Camera.open();
            }
            startPreview();
        }
    }

    /**
     * Stops the preview and releases the camera for other apps.
     */
    public void pause() {
        synchronized (lock) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Takes a picture; its JPEG bytes go to the picture callback listener. May be called from any
     * thread.
     *
     * @throws IllegalStateException if the camera is not open.
     */
    public void startCapture() {
        synchronized (lock) {
            if (camera == null) {
                throw new IllegalStateException("The camera is not open.");
            }
            camera.takePicture(null, null, jpegCallback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = false;
            if (camera != null) {
                camera.stopPreview();
            }
        }
    }

    /**
     * Must be called while holding the lock.
     */
    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            throw new RuntimeException("The camera preview could not be shown.", e);
        }
        camera.startPreview();
    }
}
