/*
 * Identifies a message author by numeric profile id and key text.
 */
package com.soltatro.spacerock.models.messages;

public class MessageAuthorDto
{
    public int profileId;
    public String profileEntityKeyText;

    public MessageAuthorDto()
    {
    }
}
