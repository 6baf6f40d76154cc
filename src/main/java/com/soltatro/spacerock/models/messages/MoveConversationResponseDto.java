/*
 * Parsed reply to a conversation move, whose success flag becomes the move call's boolean result.
 */
package com.soltatro.spacerock.models.messages;

public class MoveConversationResponseDto {
    public boolean success;
}
