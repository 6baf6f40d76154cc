/*
 * Turns a notification resource's JSON into an object whose class depends on its resource type.
 */
package com.soltatro.spacerock.models.notifications;

import com.soltatro.spacerock.notifications.NotificationResourceType;

public interface NotificationResourceDeserializer {
	Object deserialize(NotificationResourceType resourceType, String data);
}
