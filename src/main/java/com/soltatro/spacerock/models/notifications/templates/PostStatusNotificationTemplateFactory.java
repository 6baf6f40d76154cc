/*
 * Builds the template for a status someone posted on the user's profile. It quotes the post
 * content after a fixed HTML phrase. create casts the resource to StatusPostDto, and the template
 * gives no image URL.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;
import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.stream.StatusPostDto;

public class PostStatusNotificationTemplateFactory implements NotificationTemplateFactory
{
    private Resources resources;
    
    @Inject
    public PostStatusNotificationTemplateFactory(Resources resources)
    {
        this.resources = resources;
    }
    
    @Override
    public NotificationTemplate create(NotificationDto notification)
    {
        // The anonymous template captures this dto and reads its content only when getBodyText
        // runs; a resource of another type fails here with ClassCastException.
        final StatusPostDto dto = (StatusPostDto)notification.resource;
        
        return new NotificationTemplate()
        {
            @Override
            public String getBodyText()
            {
                // The content is escaped because this format is HTML. For example, "x<y" becomes
                // "x&lt;y".
                String format = "posted on your <b>profile</b>. \"%s\"";
                return String.format(format, Html.escapeHtml(dto.content));
            }
            
            @Override
            public String getImageUrl()
            {
                // Callers receive null for the image of every status post built by this factory.
                return null;
            }
        };
    }
}
