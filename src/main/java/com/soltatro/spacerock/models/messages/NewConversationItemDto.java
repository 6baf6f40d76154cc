/*
 * Describes one conversation item as read from JSON: text, ids, folder, activity time and flags,
 * plus a nested author. Fields are matched to JSON keys by name, and JSON keys with no matching
 * field are ignored.
 */
package com.soltatro.spacerock.models.messages;

import org.joda.time.DateTime;

public class NewConversationItemDto {
    public NewConversationItemAuthorDto author;

    public String bodyText;
    public String participantStatusName;
    public DateTime lastActivityDateTimeOffset;
    public String referenceId;

    public int conversationId;
    public int conversationItemId;

    public ConversationFolder folderName;

    public boolean newConversationIndicator;
    public boolean mutedIndicator;

    public int initiatorProfileId;
}
