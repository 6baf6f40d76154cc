/*
 * Builds the template for an image someone posted on the user's profile. create casts the
 * notification resource to PhotoDto. The body is a fixed HTML string, and the image URL is chosen
 * from the photo's URLs by the injected ImageInfoUtils.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class PostImageNotificationTemplateFactory implements NotificationTemplateFactory
{
    private Resources resources;
    private ImageInfoUtils imageInfoUtils;
    
    @Inject
    public PostImageNotificationTemplateFactory(Resources resources, ImageInfoUtils imageInfoUtils)
    {
        this.resources = resources;
        this.imageInfoUtils = imageInfoUtils;
    }
    
    @Override
    public NotificationTemplate create(NotificationDto notification)
    {
        // A resource that is not a PhotoDto fails here with ClassCastException, before the
        // template is built.
        final PhotoDto photo = (PhotoDto)notification.resource;
        
        return new NotificationTemplate()
        {
            @Override
            public String getBodyText()
            {
                return "posted an image on your <b>profile</b>.";
            }
            
            @Override
            public String getImageUrl()
            {
                // The lookup runs on every call with the photo captured in create; the song
                // template passes the same value 70.
                return PostImageNotificationTemplateFactory.this.imageInfoUtils.getImageUrl(photo.urls, 70);
            }
        };
    }
}
