/*
 * Builds the template for a profile-connect notification. The body text comes from a string
 * resource read through the injected Resources, and the image URL is null. The notification passed
 * to create is not read, so any dto gives the same template.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.notifications.NotificationDto;

public class ConnectProfileNotificationTemplateFactory implements NotificationTemplateFactory
{
    private Resources resources;
    
    @Inject
    public ConnectProfileNotificationTemplateFactory(Resources resources)
    {
        this.resources = resources;
    }
    
    @Override
    public NotificationTemplate create(NotificationDto notification)
    {
        return new NotificationTemplate()
        {
            
            @Override
            public String getBodyText()
            {
                // The resource is looked up on each call to getBodyText, not once when create
                // runs.
                return ConnectProfileNotificationTemplateFactory.this.resources.getString(R.string.notification_body_connectProfile);
            }
            
            @Override
            public String getImageUrl()
            {
                return null;
            }
        };
    }
    
}
