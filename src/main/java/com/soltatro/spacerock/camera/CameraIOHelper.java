package com.soltatro.spacerock.camera;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The folders on external storage where the camera screens keep their files:
 * <ul>
 * <li>{@code myspace/tmp/}: captured and processed frames and images. Frames handed out by
 * getNextTmpImageName are numbered 1.jpg, 2.jpg, ... so that ffmpeg can read them as the
 * sequence {@code %d.jpg}.</li>
 * <li>{@code myspace/gallery/}: the videos made from the frames. They outlive clearTmpDirectory,
 * so a video can still be posted after the frames are gone.</li>
 * </ul>
 */
public final class CameraIOHelper {

    private static final String ROOT_DIRECTORY = "myspace";
    private static final String TMP_DIRECTORY = "tmp";
    private static final String GALLERY_DIRECTORY = "gallery";
    private static final String IMAGE_EXTENSION = ".jpg";
    private static final String VIDEO_EXTENSION = ".mp4";

    private CameraIOHelper() {
    }

    /**
     * @return The temporary images folder, created if missing, ending with a slash.
     */
    public static String getTmpImagesPath() {
        return getDirectory(TMP_DIRECTORY).getAbsolutePath() + "/";
    }

    /**
     * Reserves the next numbered JPEG file in the temporary folder.
     *
     * @return The path of the new, empty file.
     */
    public static String getNextTmpImageName() {
        return getNextTmpImageName(IMAGE_EXTENSION);
    }

    /**
     * Reserves the next numbered file with the given extension in the temporary folder. The
     * number is one more than the highest number already used with that extension, starting at 1.
     *
     * @param extension The file extension, with its dot, such as ".png".
     * @return The path of the new, empty file.
     */
    public static synchronized String getNextTmpImageName(String extension) {
        File directory = getDirectory(TMP_DIRECTORY);
        int highest = 0;
        String[] names = directory.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(extension)) {
                    try {
                        highest = Math.max(highest, Integer.parseInt(name.substring(0, name.length() - extension.length())));
                    } catch (NumberFormatException e) {
                        // Not a numbered file.
                    }
                }
            }
        }
        File file = new File(directory, (highest + 1) + extension);
        createEmptyFile(file);
        return file.getAbsolutePath();
    }

    /**
     * Reserves a new file for a video in the gallery folder.
     *
     * @return The path of the new, empty file.
     */
    public static String getNextNewMp4Name() {
        try {
            return File.createTempFile("video_", VIDEO_EXTENSION, getDirectory(GALLERY_DIRECTORY)).getAbsolutePath();
        } catch (IOException e) {
            throw new RuntimeException("Could not create a video file in the gallery folder.", e);
        }
    }

    /**
     * Gives the gallery folder's video file of the given name, with any earlier file of that name
     * deleted.
     *
     * @param name The file name without extension, such as "temp_vid".
     * @return The file, which does not exist yet.
     */
    public static File createCleanSavePath(String name) {
        File file = new File(getDirectory(GALLERY_DIRECTORY), name + VIDEO_EXTENSION);
        if (file.exists() && !file.delete()) {
            throw new RuntimeException("Could not delete " + file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Deletes everything in the temporary folder.
     */
    public static void clearTmpDirectory() {
        clearDirectory(getDirectory(TMP_DIRECTORY));
    }

    /**
     * Deletes everything in the gallery folder.
     */
    public static void clearGalleryDirectory() {
        clearDirectory(getDirectory(GALLERY_DIRECTORY));
    }

    private static File getDirectory(String name) {
        File directory = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIRECTORY), name);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory;
    }

    private static void createEmptyFile(File file) {
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException("Could not create " + file.getAbsolutePath(), e);
        }
    }

    private static synchronized void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
