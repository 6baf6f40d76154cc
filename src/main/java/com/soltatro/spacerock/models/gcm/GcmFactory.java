package com.soltatro.spacerock.models.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Provides the {@link GoogleCloudMessaging} instance.
 *
 */
public interface GcmFactory {
    /**
     * Gets an instance of the {@link GoogleCloudMessaging} object used to communicate with the cloud messaging server.
     * @param context The context.
     * @return The GCM instance.
     */
    GoogleCloudMessaging getGoogleCloudMessagingInstance(Context context);
}
