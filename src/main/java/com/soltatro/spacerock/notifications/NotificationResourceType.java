/*
 * Lists the kinds of item a notification can refer to.
 */
package com.soltatro.spacerock.notifications;

public enum NotificationResourceType
{
    Profile,
    Song,
    MusicAlbum,
    Video,
    Status,
    Activity,
    Playlist,
    Image,
    SongRelease,
    VideoRelease,
    Comment,
    Highlight
}
