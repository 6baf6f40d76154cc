package com.soltatro.spacerock.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.soltatro.spacerock.models.gcm.GcmFactory;
import com.soltatro.spacerock.models.gcm.GcmHandlerStrategy;
import com.soltatro.spacerock.models.gcm.GcmHandlerStrategyFactory;
import com.soltatro.spacerock.models.gcm.GcmMessageType;

import roboguice.service.RoboIntentService;

/**
 * IntentService responsible for performing the message processing that is broadcast by GCM and consumed by the
 * {@link GcmBroadcastReceiver}.
 *
 */
public class GcmIntentService extends RoboIntentService {
    private static final String TAG = "GcmIntentService";

    @Inject
    private GcmFactory gcmFactory;
    @Inject
    private GcmHandlerStrategyFactory gcmHandlerStrategyFactory;

    /**
     * The name passed to the superclass names the worker thread that runs onHandleIntent.
     */
    public GcmIntentService() {
        super(GcmIntentService.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Extract the message from the intent
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = gcmFactory.getGoogleCloudMessagingInstance(this);

        // Intents with no extras skip handling but still release the wake lock below.
        if(!extras.isEmpty()){
            String messageType = gcm.getMessageType(intent);
            // Only messages that GCM classifies as "gcm" are dispatched. Other types fall through
            // to the wake-lock release.
            if ("gcm".equals(messageType)) {
                GcmMessageType resolvedMessageType = gcmHandlerStrategyFactory.resolveMessageType(extras);
                GcmHandlerStrategy strategy = gcmHandlerStrategyFactory.getStrategy(resolvedMessageType);
                // A message type with no registered strategy is ignored.
                if (strategy != null) {
                    // Block until the handler has finished before the wake lock is released.
                    strategy.handle(extras).getValue();
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


}
