/*
 * Checks that realtime payload JSON deserializes correctly. The "conversations.additem" event name
 * must map to NewConversationItem, and eventData must stay a JSON object whose "test" member reads
 * as 1.
 */
package com.soltatro.spacerock.models.gcm;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.realtime.RealtimeEventType;

public class GcmRealtimeDtoTest extends MySpaceTestCase {
	private static final String json = "{\"eventType\":\"conversations.additem\",\"eventData\":{\"test\":1}}";

	public void testDeserialize() {
		GcmRealtimeDto actual = JsonTestingSerializer.fromJson(getContext(), json, GcmRealtimeDto.class);
		assertEquals(RealtimeEventType.NewConversationItem, actual.eventType);
		assertNotNull(actual.eventData);
		assertEquals(1, actual.eventData.get("test").getAsInt());
	}
}
