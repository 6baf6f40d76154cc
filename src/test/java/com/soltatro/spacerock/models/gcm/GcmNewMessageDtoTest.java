/*
 * Deserializes a sample JSON payload into GcmNewMessageDto and checks that the name, message and
 * conversation id reach the matching public fields.
 */
package com.soltatro.spacerock.models.gcm;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class GcmNewMessageDtoTest
        extends MySpaceTestCase {

    /**
     * The payload leaves out authorImageUrl, and the test does not check that field.
     */
    private final static String json =
            "{ " +
                    "\"authorFullName\": \"Alex Example\", " +
                    "\"message\": \"hello world\", " +
                    "\"conversationId\": 2 " +
                    "}";

    public void testDeserialize() {
        // ACT
        GcmNewMessageDto actual = JsonTestingSerializer.fromJson(getContext(), json, GcmNewMessageDto.class);
        // ASSERT
        assertEquals("Alex Example", actual.authorFullName);
        assertEquals("hello world", actual.message);
        assertEquals(2, actual.conversationId);
    }
}
