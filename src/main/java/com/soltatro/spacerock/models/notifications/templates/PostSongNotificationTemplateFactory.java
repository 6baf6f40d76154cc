/*
 * Builds the template for a song shared with the user. create casts the notification resource to
 * SongDto. The returned template reads the song's title for the bold body text and its images for
 * the picture, which it gets through ImageInfoUtils with the same argument 70 that posted images
 * use.
 */
package com.soltatro.spacerock.models.notifications.templates;

import android.content.res.Resources;
import android.text.Html;

import com.google.inject.Inject;
import com.soltatro.spacerock.models.images.ImageInfoUtils;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.notifications.NotificationDto;

final class PostSongNotificationTemplateFactory implements NotificationTemplateFactory
{
    private Resources resources;
    private ImageInfoUtils imageInfoUtils;
    
    @Inject
    public PostSongNotificationTemplateFactory(Resources resources, ImageInfoUtils imageInfoUtils)
    {
        this.resources = resources;
        this.imageInfoUtils = imageInfoUtils;
    }
    
    @Override
    public NotificationTemplate create(NotificationDto notification)
    {
        // A resource that is not a SongDto fails here with ClassCastException, before any template
        // is built.
        final SongDto song = (SongDto)notification.resource;
        
        return new NotificationTemplate()
        {
            @Override
            public String getBodyText()
            {
                String format = "shared a song, <b>%s</b> with you.";
                // The title is HTML-escaped because the body carries bold tags. For example, "A<B"
                // becomes "A&lt;B".
                return String.format(format, Html.escapeHtml(song.title));
            }
            
            @Override
            public String getImageUrl()
            {
                // song.images is read on every call, so changes made to the dto after create show
                // up in the URL.
                return PostSongNotificationTemplateFactory.this.imageInfoUtils.getImageUrl(song.images, 70);
            }
        };
    }
}
