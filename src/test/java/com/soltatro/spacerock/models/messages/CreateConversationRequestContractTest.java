/*
 * Deserializes a request sample and checks participant count, body text and reference id; the test
 * sits in the same package because the contract class is package-private.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.UUID;

public class CreateConversationRequestContractTest extends MySpaceTestCase
{
    public static final String json = "{ \"participants\":[1,2,3], \"bodyText\":\"hello\", \"referenceId\": \"1C8AC370-1580-4CB6-91ED-E12677262CC7\"}";

    public void testDeserialize()
    {
        CreateConversationRequestContract actual = JsonTestingSerializer.fromJson(this.getContext(), json, CreateConversationRequestContract.class);
        // Only the list size is checked, not the ids themselves.
        assertEquals(3,actual.participants.size());
        assertEquals("hello",actual.bodyText);
        assertTrue(actual.referenceId.compareTo(UUID.fromString("1C8AC370-1580-4CB6-91ED-E12677262CC7")) == 0);
    }

}
