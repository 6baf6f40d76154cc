/*
 * Declares how a notification DTO becomes one row's view model.
 */
package com.soltatro.spacerock.notifications;

import com.soltatro.spacerock.models.notifications.NotificationDto;

public interface NotificationsMapper
{
    NotificationViewModel map(NotificationDto notificationDto);
}
