/*
 * Per-folder total and unseen conversation counts: the six folder fields of ConversationCountsDto
 * without its two overall totals.
 */
package com.soltatro.spacerock.models.messages;

public class ConversationFolderCountsUpdateDto {

    public int connectionsTotalConversationsQuantity;

    public int connectionsUnseenConversationsQuantity;

    public int otherTotalConversationsQuantity;

    public int otherUnseenConversationsQuantity;

    public int archiveTotalConversationsQuantity;

    public int archiveUnseenConversationsQuantity;


}
