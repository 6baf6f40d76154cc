/*
 * Holds one decoded notification: who acted, on which resource owned by whom, and when.
 */
package com.soltatro.spacerock.models.notifications;

import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.notifications.NotificationResourceType;

import org.joda.time.DateTime;

public class NotificationDto {
    public String id;
    public NotificationType notificationType;
    public NotificationResourceType resourceType;
    public ProfileDto resourceOwner;
    public ProfileDto[] subjects;
    public int renderTime;
    public DateTime publishDate;
    public boolean previouslyViewed;
    /**
     * Typed by notificationType. It stays null when the type has no data mapping or the key is
     * absent.
     */
    public Object[] data;
    /**
     * Object whose class depends on resourceType.
     */
    public Object resource;
}
