/*
 * Deserializes a one-author JSON sample and checks both fields; the test extends AndroidTestCase
 * directly, which supplies the context passed to the serializer.
 */
package com.soltatro.spacerock.models.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class MessageAuthorDtoTest extends AndroidTestCase
{
    private final String json = "{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"}";

    public void testDeserialize()
    {
        MessageAuthorDto actual = JsonTestingSerializer.fromJson(this.getContext(), this.json, MessageAuthorDto.class);
        assertEquals(10829, actual.profileId);
        assertEquals("profile_10829", actual.profileEntityKeyText);
    }
}
