package com.soltatro.spacerock.models.notifications;

/**
 * Page of notifications data received from the service.
 */
public class NotificationsPageDto {
	/** Notifications */
	public NotificationDto[] items;
	
	/** Total number of records. */
	public int totalRecords;
	
	/** Start index */
	public int start;
	
	/** Count of unseen notifications. */
	public int unseen;
	
	/** Where to start next */
	public int nextStart;
}
