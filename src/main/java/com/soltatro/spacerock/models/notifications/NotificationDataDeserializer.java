/*
 * Turns a notification's raw data JSON into an array of objects, chosen by notification type.
 */
package com.soltatro.spacerock.models.notifications;

public interface NotificationDataDeserializer {
    Object[] deserialize(NotificationType type, String data);
}
