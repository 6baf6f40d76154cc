/*
 * Body text, which may hold HTML tags, and image URL for a notification.
 */
package com.soltatro.spacerock.models.notifications.templates;

public interface NotificationTemplate
{
    String getBodyText();
    
    String getImageUrl();
}
