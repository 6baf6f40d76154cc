package com.soltatro.spacerock.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes camera pictures and filtered images to the temporary folder, and reads images back at a
 * size fit for the screen.
 */
public final class CameraImageHelper {

    private static final int FILTERED_IMAGE_QUALITY = 90;

    private CameraImageHelper() {
    }

    /**
     * Saves a picture as the camera delivered it. The file is not numbered, so it never joins the
     * frame sequence of the temporary folder.
     *
     * @param jpegData The JPEG bytes from the camera.
     * @return The path of the saved file.
     */
    public static String saveTmpImage(byte[] jpegData) {
        File file = createTmpFile("capture_");
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(jpegData);
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException("Could not save the picture to " + file.getAbsolutePath(), e);
        } finally {
            closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves a filtered image as a JPEG. The file is not numbered, so it never joins the frame
     * sequence of the temporary folder.
     *
     * @param bitmap The image to save.
     * @return The path of the saved file.
     */
    public static String saveTmpFilterImage(Bitmap bitmap) {
        File file = createTmpFile("filtered_");
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, FILTERED_IMAGE_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException("Could not save the filtered image to " + file.getAbsolutePath(), e);
        } finally {
            closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes an image so that its longer side is at most maxSide pixels, keeping its aspect
     * ratio. Smaller images are returned at their own size.
     *
     * @param imagePath The image file.
     * @param maxSide The largest width or height wanted, in pixels.
     * @return The bitmap, or null if the file cannot be decoded.
     */
    public static Bitmap getDesirableBitmap(String imagePath, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Halving while the image stays at least twice the wanted size keeps memory low; the exact
        // size is reached by scaling below.
        int longerSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longerSide / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static File createTmpFile(String prefix) {
        try {
            return File.createTempFile(prefix, ".jpg", new File(CameraIOHelper.getTmpImagesPath()));
        } catch (IOException e) {
            throw new RuntimeException("Could not create a file in the temporary folder.", e);
        }
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // The data was flushed or the write already failed.
            }
        }
    }
}
