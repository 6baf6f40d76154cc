/*
 * One conversation item with its ids, author, type text, body and creation time, as public fields.
 */
package com.soltatro.spacerock.models.messages;

import org.joda.time.DateTime;

public class MessageDto
{
    public int conversationId;
    public int itemId;
    public MessageAuthorDto author;
    public String itemTypeText;
    public String bodyText;
    public DateTime createdDateTimeOffset;

    public MessageDto()
    {
    }
}
