/*
 * Possible actions attached to each entry in a conversation options list.
 */
package com.soltatro.spacerock.messages;

public enum ConversationOptionAction
{
    Cancel,
    ViewProfile,
    MoveToConnections,
    MoveToOther,
    MoveToArchive,
    BlockUser,
    UnblockUser
}
