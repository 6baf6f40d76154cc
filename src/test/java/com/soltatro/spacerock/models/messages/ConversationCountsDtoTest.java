/*
 * Checks that a partial counts object deserializes: the keys present are copied, and the missing
 * ones are left at the int default.
 */
package com.soltatro.spacerock.models.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class ConversationCountsDtoTest extends AndroidTestCase {

    private String json = "{\"totalConversationsQuantity\":3,\"totalUnseenConversationsQuantity\":1,\"connectionsTotalConversationsQuantity\":3,\"connectionsUnseenConversationsQuantity\":1}";


    public void testDeserialize() {
        ConversationCountsDto actual = JsonTestingSerializer.fromJson(getContext(), json, ConversationCountsDto.class);

        assertEquals(3, actual.totalConversationsQuantity);
        assertEquals(1, actual.totalUnseenConversationsQuantity);
        assertEquals(3, actual.connectionsTotalConversationsQuantity);
        assertEquals(1, actual.connectionsUnseenConversationsQuantity);
        // otherTotal and otherUnseen are absent from the JSON, so 0 here proves the defaults
        // rather than copied values. The archive counts are absent too but are not asserted.
        assertEquals(0, actual.otherTotalConversationsQuantity);
        assertEquals(0, actual.otherUnseenConversationsQuantity);
    }

}
