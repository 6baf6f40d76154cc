/*
 * Choices for narrowing which notifications are requested: no filtering, or people connections
 * only.
 */
package com.soltatro.spacerock.models.notifications;

public enum NotificationsFilter {
	/** No filtering */
    None,
    
    PeopleConnections,    
}
