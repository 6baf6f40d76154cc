/*
 * Holds one comment as read from JSON: its numeric id, entity key, publish time, text, author
 * profile, and whether the viewer may report or delete it.
 */
package com.soltatro.spacerock.models.comments;

import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.joda.time.DateTime;

public class CommentDto {
    public int commentId;
    public String entityKey;
    public DateTime publishedDate;
    public String comment;
    public ProfileDto author;
    public boolean canReport;
    public boolean canDelete;
}
