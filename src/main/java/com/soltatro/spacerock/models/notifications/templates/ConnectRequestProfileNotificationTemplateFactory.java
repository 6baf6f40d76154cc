/*
 * Builds the template for a notification that someone asks to connect to the user's profile. The
 * body is a string resource read through the injected Resources, and there is no image URL. create
 * ignores its notification argument, so every call yields an equivalent template.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.notifications.NotificationDto;

public class ConnectRequestProfileNotificationTemplateFactory implements NotificationTemplateFactory
{
    
    private Resources resources;
    
    @Inject
    public ConnectRequestProfileNotificationTemplateFactory(Resources resources)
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
                // The outer instance's Resources is read each time the body text is asked for.
                return ConnectRequestProfileNotificationTemplateFactory.this.resources.getString(R.string.notification_body_connectRequestProfile);
            }
            
            @Override
            public String getImageUrl()
            {
                return null;
            }
        };
    }
}
