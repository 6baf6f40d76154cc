/*
 * Deserializes a fixed JSON sample through JsonTestingSerializer and checks each
 * ConversationUpdateDto field, including the folder text mapped to the ConversationFolder enum.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

import org.joda.time.DateTime;

public class ConversationUpdateDtoTest extends MySpaceTestCase
{
    private final String json = "{\"conversationId\":2893,\"folderName\":\"Connections\",\"lastItemId\":77,\"lastSeenItemId\":77,\"lastActivityDateTimeOffset\":\"2013-10-23T08:37:51.2800000-07:00\"}";

    public void testDeserialize()
    {
        ConversationUpdateDto actual = JsonTestingSerializer.fromJson(this.getContext(), this.json, ConversationUpdateDto.class);
        assertEquals(2893, actual.conversationId);
        assertEquals(ConversationFolder.Connections, actual.folderName);
        assertEquals(77,actual.lastItemId);
        assertEquals(77,actual.lastSeenItemId);
        // Comparing milliseconds checks only the instant, so the parsed value may carry a
        // different zone or offset than the string and still pass.
        assertEquals(DateTime.parse("2013-10-23T08:37:51.2800000-07:00").getMillis(), actual.lastActivityDateTimeOffset.getMillis());
    }
}
