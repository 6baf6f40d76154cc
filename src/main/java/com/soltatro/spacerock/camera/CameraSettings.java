package com.soltatro.spacerock.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Camera screen settings kept in the app's default shared preferences. InitializeSettings must run
 * before any getter; the application does it at every start.
 */
public final class CameraSettings {

    /**
     * How long each GIF frame shows, in milliseconds.
     */
    private static final String INT_GIFFRAMEDELAY = "INT_GIFFRAMEDELAY";

    /**
     * 200 ms per frame is the 5 frames per second the videos are encoded at.
     */
    private static final int DEFAULT_GIF_FRAME_DELAY = 200;

    private static SharedPreferences preferences;

    private CameraSettings() {
    }

    public static void InitializeSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * @return How long each GIF frame shows, in milliseconds.
     */
    public static int getGifFrameDelay() {
        return preferences.getInt(INT_GIFFRAMEDELAY, DEFAULT_GIF_FRAME_DELAY);
    }
}
