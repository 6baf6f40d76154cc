/*
 * Conversation counts, overall and per folder, read from JSON. Keys the server omits stay 0, as
 * ConversationCountsDtoTest checks for the Other folder.
 */
package com.soltatro.spacerock.models.messages;

public class ConversationCountsDto {

    public int totalConversationsQuantity;

    public int totalUnseenConversationsQuantity;

    public int connectionsTotalConversationsQuantity;

    public int connectionsUnseenConversationsQuantity;

    public int otherTotalConversationsQuantity;

    public int otherUnseenConversationsQuantity;

    public int archiveTotalConversationsQuantity;

    public int archiveUnseenConversationsQuantity;

}
