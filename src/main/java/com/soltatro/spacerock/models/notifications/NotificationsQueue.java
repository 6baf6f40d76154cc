package com.soltatro.spacerock.models.notifications;

/**
 * Represents an enum used to differentiate queue to poll.
 */
public enum NotificationsQueue {
	/**
	 * The name of each constant is posted as the request's "type" value. Renaming a constant
	 * changes the request.
	 */
	All,
	Generic,
	ConnectRequest
}
