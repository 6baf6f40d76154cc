/*
 * Stand-in for Google Play services' GoogleCloudMessaging (Play services are not available here):
 * written from the app's calls. register hands out a registration id made on this device, the
 * same one for every call on the instance; pushes are delivered by whoever sends the receive
 * intent (a test or the start), and getMessageType classifies those intents as GCM does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /**
     * The type of an ordinary push message.
     */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    private static final String MESSAGE_TYPE_EXTRA = "message_type";

    private static GoogleCloudMessaging instance;

    private String registrationId;

    protected GoogleCloudMessaging() {
    }

    /**
     * @return The one instance of this process.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Registers the app for pushes from the given senders.
     *
     * @return The registration id of this instance.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        if (registrationId == null) {
            registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
        }
        return registrationId;
    }

    /**
     * @return The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none; null for
     *         an intent with another action than GCM's receive action.
     */
    public String getMessageType(Intent intent) {
        if (intent.getAction() != null && !RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra(MESSAGE_TYPE_EXTRA);
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
