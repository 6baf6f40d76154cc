/*
 * Checks that JSON keys matching the DTO's field names deserialize into those fields: 3 lands in
 * unseenMessagesQuantity and 2 in unseenNotificationsQuantity.
 */
package com.soltatro.spacerock.models.counters;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class UnseenCountsDtoTest extends MySpaceTestCase {
    private final String json = "{\"unseenMessagesQuantity\":3,\"unseenNotificationsQuantity\":2}";

    public void testDeserialize() {
        final UnseenCountsDto actual= JsonTestingSerializer.fromJson(this.getContext(), json, UnseenCountsDto.class);

        assertEquals(3, actual.unseenMessagesQuantity);
        assertEquals(2, actual.unseenNotificationsQuantity);
    }
}
