package com.soltatro.spacerock.models.location;

import android.location.Location;

/**
 * Receives the fixes a CurrentLocationProvider gets while its updates run.
 */
public interface LocationUpdateListener
{
    /**
     * Called on the main thread with each new fix.
     */
    void onLocationUpdated(Location location);
}
