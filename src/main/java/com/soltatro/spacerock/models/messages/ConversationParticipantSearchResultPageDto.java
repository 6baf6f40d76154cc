/*
 * A participant search response: a success flag and the array of matching results.
 */
package com.soltatro.spacerock.models.messages;

public class ConversationParticipantSearchResultPageDto {

    public boolean success;

    public ConversationParticipantSearchResultDto[] data;
}
