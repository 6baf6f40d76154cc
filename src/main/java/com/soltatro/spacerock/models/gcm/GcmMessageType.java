package com.soltatro.spacerock.models.gcm;

/**
 * Specifies the type of GCM notification sent from the server.
 *
 */
public enum GcmMessageType {

    /** Indicates a message sent as a new message. */
    NewMessage,

    /**
     * No handler is bound for this type, so getStrategy returns null for it.
     */
    Notification,

    /** Used to send out broadcast messages through GCM. */
    BroadcastNotification,

    Realtime
}
