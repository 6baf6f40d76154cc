/*
 * Finds the template factory for a notification type in the map that Guice fills from the module's
 * MapBinder.
 */
package com.soltatro.spacerock.models.notifications.templates;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.notifications.NotificationType;

import java.util.Map;

final class NotificationTemplateFactoryFactoryImpl implements NotificationTemplateFactoryFactory
{
    @Override
    public NotificationTemplateFactory create(NotificationType notificationType)
    {
        // A type that has no binding in the map returns null rather than throwing.
        return map.get(notificationType);
    }
    
    private Map<NotificationType, NotificationTemplateFactory> map;
    
    @Inject
    public NotificationTemplateFactoryFactoryImpl(Map<NotificationType, NotificationTemplateFactory> map)
    {
        this.map = map;
    }
}
