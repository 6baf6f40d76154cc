package com.soltatro.spacerock;

import com.soltatro.spacerock.models.core.DateHelper;

import org.joda.time.DateTime;

/**
 * Small static helpers shared by screens that have no injected members of their own.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns how long ago the given instant was, as the app's DateHelper words it (for example
     * "Just now" or "5 minutes ago"). Needs the application injector, so it works only after
     * SpacerockApplication.onCreate.
     *
     * @param isoDate An ISO-8601 date and time, such as "2013-08-22T00:17:51.383Z".
     * @return The relative time.
     */
    public static String getTimeAgo(String isoDate) {
        DateHelper dateHelper = SpacerockApplication.injector.getInstance(DateHelper.class);
        return dateHelper.getRelativeTimestamp(new DateTime(isoDate));
    }

    /**
     * Maps a value linearly from one range onto another: inMin gives outMin and inMax gives
     * outMax. Either range may run downwards, and values outside the input range are not clamped.
     */
    public static float translateRanges(float value, float inMin, float inMax, float outMin, float outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
