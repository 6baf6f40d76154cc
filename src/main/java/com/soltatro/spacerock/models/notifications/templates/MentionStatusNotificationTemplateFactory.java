/*
 * Builds the template for a notification that mentions the user in a status post. The body is a
 * fixed HTML phrase followed by the quoted post content, and there is no image URL.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;
import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.stream.StatusPostDto;

final class MentionStatusNotificationTemplateFactory implements NotificationTemplateFactory
{
    private Resources resources;
    
    @Inject
    public MentionStatusNotificationTemplateFactory(Resources resources)
    {
        this.resources = resources;
    }
    
    @Override
    public NotificationTemplate create(NotificationDto notification)
    {
        // A resource that is not a StatusPostDto fails here with ClassCastException before any
        // template exists. The anonymous template keeps the dto and reads its content only when
        // getBodyText runs, so later changes to the dto show in the text.
        final StatusPostDto dto = (StatusPostDto)notification.resource;
        
        return new NotificationTemplate()
        {
            @Override
            public String getBodyText()
            {
                // The body holds HTML tags, so the post content is escaped first. For example,
                // "a<b" becomes "a&lt;b".
                String format = "mentioned you in a <b>post</b>. \"%s\"";
                return String.format(format,
                                     Html.escapeHtml(dto.content));
            }
            
            @Override
            public String getImageUrl()
            {
                return null;
            }
        };
    }
}
