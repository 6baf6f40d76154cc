/*
 * Looks up which template factory handles a given notification type.
 */
package com.soltatro.spacerock.models.notifications.templates;

import com.soltatro.spacerock.models.notifications.NotificationType;

public interface NotificationTemplateFactoryFactory
{
    NotificationTemplateFactory create(NotificationType notificationType);
}
