/*
 * Turns a notification dto into the template that describes it.
 */
package com.soltatro.spacerock.models.notifications.templates;

import com.soltatro.spacerock.models.notifications.NotificationDto;

public interface NotificationTemplateFactory
{
    NotificationTemplate create(NotificationDto notification);
}
