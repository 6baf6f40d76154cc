/*
 * Deserializes a message sample, including a nested author object, and checks the scalar fields
 * plus that author was populated.
 */
package com.soltatro.spacerock.models.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

import org.joda.time.DateTime;

public class MessageDtoTest extends AndroidTestCase
{
    /**
     * The sample also holds itemEntityKeyText and conversationEntityKeyText, which have no
     * matching field in MessageDto.
     */
    private final String json =
    "{\"conversationId\":2633,\"itemId\":15," +
        "\"itemEntityKeyText\":\"conversationitem_conversation_2633_15\"," +
        "\"conversationEntityKeyText\":\"conversation_2633\"," +
        "\"itemTypeText\":\"Message\"," +
        "\"createdDateTimeOffset\":\"2013-08-22T10:27:10.0000000-07:00\"," +
        "\"bodyText\":\"hello world\"," +
        "\"author\":{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"}}";

    public void testDeserialize()
    {
        MessageDto actual = JsonTestingSerializer.fromJson(this.getContext(), this.json, MessageDto.class);
        assertEquals(2633, actual.conversationId);
        assertEquals(15, actual.itemId);
        assertEquals("Message", actual.itemTypeText);
        assertEquals("hello world", actual.bodyText);
        // Times are compared as epoch milliseconds, so only the instant must match, not the offset
        // text.
        assertEquals(DateTime.parse("2013-08-22T10:27:10.0000000-07:00").getMillis(), actual.createdDateTimeOffset.getMillis());
        // The nested author is only checked for non-null; its fields are covered by
        // MessageAuthorDtoTest.
        assertNotNull(actual.author);
    }
}
