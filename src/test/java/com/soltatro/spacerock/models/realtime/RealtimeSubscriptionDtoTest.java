/*
 * Verifies that the token of a subscription entry is read while its undeclared persist field is
 * passed over.
 */
package com.soltatro.spacerock.models.realtime;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class RealtimeSubscriptionDtoTest extends AndroidTestCase {
    public void testDeserialize() {
        String json = "{\"persist\":true,\"token\":\"token\"}";
        String expected = "token";

        RealtimeSubscriptionDto actual = JsonTestingSerializer.fromJson(getContext(), json, RealtimeSubscriptionDto.class);

        assertEquals(expected, actual.token);
    }
}
