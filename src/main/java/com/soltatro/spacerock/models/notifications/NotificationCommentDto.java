/*
 * Plain data holder for the text of one comment carried in a notification's data payload.
 */
package com.soltatro.spacerock.models.notifications;

public class NotificationCommentDto {
    public String commentBody;
}
