/*
 * One page of message groups plus the conversation metadata they belong to.
 */
package com.soltatro.spacerock.models.messages;

public class MessageGroupPageDto
{
    public ConversationDto metadata;
    public MessageGroupDto[] items;
}
