/*
 * Per-user conversation summary: id, unseen item count and muted flag.
 */
package com.soltatro.spacerock.models.presence;

public class OnlineUserConversationSummaryDto
{
    public int conversationId;
    public int unseenItemsQuantity;
    public boolean mutedIndicator;
}
