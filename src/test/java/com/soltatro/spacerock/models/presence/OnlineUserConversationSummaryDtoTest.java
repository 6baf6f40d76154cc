/*
 * Checks that a conversation summary JSON payload fills the three fields the DTO declares; its
 * many extra keys have no matching fields and go unchecked.
 */
package com.soltatro.spacerock.models.presence;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class OnlineUserConversationSummaryDtoTest extends MySpaceTestCase
{
    /**
     * Payload holds conversationId 2893, unseenItemsQuantity 1 and mutedIndicator true, alongside
     * unmapped keys such as folder and participant data.
     */
    private static final String json = "{\"conversationId\":2893,\"conversationEntityKeyText\":\"conversation_2893\",\"folderName\":\"Connections\",\"mutedIndicator\":true,\"lastSeenItemId\":73,\"lastItemId\":73,\"totalItemsQuantity\":73,\"unseenItemsQuantity\":1,\"oneToOneConversationIndicator\":true,\"lastMessageSnippetText\":\"WUT\",\"createdDateTimeOffset\":\"2013-08-27T13:58:29.8800000-07:00\",\"lastModifiedDateTimeOffset\":\"2013-09-19T13:10:34.9400000-07:00\",\"lastActivityDateTimeOffset\":\"2013-09-19T13:10:34.2700000-07:00\",\"mostRecentlyActiveCurrentParticipants\":[{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"},{\"profileId\":10830,\"profileEntityKeyText\":\"profile_10830\"}],\"mostRecentlyActiveParticipants\":[{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"}]}";

    public void testDeserialize()
    {
        OnlineUserConversationSummaryDto actual = JsonTestingSerializer.fromJson(getContext(), json, OnlineUserConversationSummaryDto.class);
        // Each assertion pairs one JSON key with the field of the same name, so renaming a field
        // breaks its check.
        assertEquals(2893, actual.conversationId);
        assertEquals(1, actual.unseenItemsQuantity);
        assertEquals(true, actual.mutedIndicator);
    }
}
