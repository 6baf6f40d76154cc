/*
 * Decodes notification data by looking up a target array class for the notification type in a
 * table built once in the constructor, then asking the injected JsonSerializer to parse into it.
 * Types with no table entry get null and the serializer is not called. All fifteen registered
 * types currently map to NotificationCommentDto[].
 */
package com.soltatro.spacerock.models.notifications;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

final class NotificationDataDeserializerImpl implements NotificationDataDeserializer {

    private final JsonSerializer serializer;
    /**
     * Notification type to array class that fromJson should produce. It is filled only in the
     * constructor and only read afterwards.
     */
    private final Map<NotificationType, Class<?>> typeMap;

    @Inject
    public NotificationDataDeserializerImpl(JsonSerializer serializer) {
        typeMap = new HashMap<NotificationType, Class<?>>();
        this.serializer = serializer;
        // Each registered value is an array class, so the result of fromJson can be cast to
        // Object[] in deserialize. Registering a non-array class here would make that cast throw
        // ClassCastException.
        typeMap.put(NotificationType.CommentActivity, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentActivityOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentStatus, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentStatusOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentImage, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentAfterActivityOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentAfterStatusOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentAfterImageOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentAfterSongOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentMentionedActivity, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentMentionedActivityOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentMentionedStatus, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentMentionedStatusOtherOwner, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentMentionedImage, NotificationCommentDto[].class);
        typeMap.put(NotificationType.CommentMentionedImageOtherOwner, NotificationCommentDto[].class);
    }

    @Override
    public Object[] deserialize(NotificationType notificationType, String json) {
        // HashMap lookup returns null for any type missing from the table, for example
        // ConnectProfile.
        Class<?> type = typeMap.get(notificationType);
        // Unmapped types return null rather than an empty array. For CommentStatus with json
        // "[…]", fromJson is asked for NotificationCommentDto[].class, and its result is returned
        // as Object[].
        return type == null
            ? null
            : (Object[]) serializer.fromJson(json, type);
    }
}
