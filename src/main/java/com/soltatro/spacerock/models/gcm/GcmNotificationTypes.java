/*
 * Integer notification ids; posting again with the same id replaces the notification already
 * shown.
 */
package com.soltatro.spacerock.models.gcm;

public final class GcmNotificationTypes {
	public static final int BROADCAST_NOTIFICATION_ID = 1;
	public static final int NEW_MESSAGE_ID = 2;
}
