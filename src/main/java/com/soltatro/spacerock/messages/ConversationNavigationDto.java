/*
 * Serializable carrier for opening a conversation by id or participant, with its title.
 */
package com.soltatro.spacerock.messages;

import java.io.Serializable;

public class ConversationNavigationDto implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int conversationId;
    public int participantProfileId;
    public String conversationTitle;
}
