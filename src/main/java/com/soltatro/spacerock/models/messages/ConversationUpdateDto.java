/*
 * Plain public-field holder for one conversation's folder, last activity time, and last item
 * versus last seen item.
 */
package com.soltatro.spacerock.models.messages;

import org.joda.time.DateTime;

public class ConversationUpdateDto
{
    public int conversationId;
    public ConversationFolder folderName;
    public DateTime lastActivityDateTimeOffset;
    public int lastItemId;
    public int lastSeenItemId;

    public ConversationUpdateDto()
    {
    }
}
