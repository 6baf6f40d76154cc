/*
 * Holds the conversation id and destination folder that are posted together as the request body
 * when a conversation is moved.
 */
package com.soltatro.spacerock.models.messages;

class MoveConversationRequestContract {
    public MoveConversationRequestContract(int conversationId, ConversationFolder folderCode) {
        this.conversationId = conversationId;
        this.folderCode = folderCode;
    }

    public int conversationId;
    public ConversationFolder folderCode;
}
