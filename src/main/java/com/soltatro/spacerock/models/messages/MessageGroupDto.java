/*
 * Groups the messages of one conversation with a profile; content is an array, not a list.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.spacerock.models.profiles.ProfileDto;

public class MessageGroupDto
{
    public int conversationId;
    public ProfileDto profile;
    public MessageDto[] content;

    public MessageGroupDto()
    {
    }
}
