/*
 * Hands out the GoogleCloudMessaging instance for a context by delegating to
 * GoogleCloudMessaging.getInstance.
 */
package com.soltatro.spacerock.models.gcm;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

final class GcmFactoryImpl implements GcmFactory {

    @Override
    public GoogleCloudMessaging getGoogleCloudMessagingInstance(Context context) {
        // return the GoogleCloudMessaging instance for the context.
        return GoogleCloudMessaging.getInstance(context);
    }
}
