/*
 * Maps the server's dotted event names, through Gson SerializedName annotations, to these
 * constants when an event type is read from JSON.
 */
package com.soltatro.spacerock.models.realtime;

import com.google.gson.annotations.SerializedName;

public enum RealtimeEventType {
    @SerializedName("notificationsv3.new") NewNotification,
    @SerializedName("conversations.additem") NewConversationItem,
    @SerializedName("conversations.folderaggregatesupdate") ConversationFolderCountsUpdate,
    @SerializedName("conversations.update") ConversationUpdate,
    @SerializedName("messages.typing") TypingInConversation
}
