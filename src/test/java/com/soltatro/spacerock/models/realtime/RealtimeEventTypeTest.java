/*
 * Confirms that the serializer maps the server's event strings to enum constants through their
 * SerializedName values.
 */
package com.soltatro.spacerock.models.realtime;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class RealtimeEventTypeTest extends AndroidTestCase {

    public void testDeserializeNewNotification() {
        // The input is the wire name, not the constant name NewNotification, so a missing or
        // changed annotation makes this test fail.
        String json = "notificationsv3.new";
        RealtimeEventType expected = RealtimeEventType.NewNotification;

        RealtimeEventType actual = JsonTestingSerializer.fromJson(getContext(), json, RealtimeEventType.class);

        assertEquals(expected, actual);
    }

    public void testDeserializeNewConversationItem() {
        // This covers a second annotation, so a mismatch on any one constant is caught and not
        // only on the first.
        String json = "conversations.additem";
        RealtimeEventType expected = RealtimeEventType.NewConversationItem;

        RealtimeEventType actual = JsonTestingSerializer.fromJson(getContext(), json, RealtimeEventType.class);

        assertEquals(expected, actual);
    }
}
