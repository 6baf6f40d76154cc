/*
 * Checks that a single online-user JSON payload maps onto OnlineUserDto, including the renamed
 * name key and the enum-valued presence.
 */
package com.soltatro.spacerock.models.presence;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class OnlineUserDtoTest extends MySpaceTestCase
{
    /**
     * The payload also carries an entityKey key with no matching field, and a nested conversation
     * object with unseenItemsQuantity 0.
     */
    private static final String json = "{\"name\":\"Alex Rivera\",\"username\":\"arivera\",\"imgUrl\":\"http://images.example/1/aba6ebba80ab4a1ab53a5411352198ad/70x70.jpg\",\"profileId\":10830,\"entityKey\":\"profile_10830\",\"conversation\":{\"conversationId\":2893,\"conversationEntityKeyText\":\"conversation_2893\",\"folderName\":\"Connections\",\"mutedIndicator\":false,\"lastSeenItemId\":73,\"lastItemId\":73,\"totalItemsQuantity\":73,\"unseenItemsQuantity\":0,\"oneToOneConversationIndicator\":true,\"lastMessageSnippetText\":\"WUT\",\"createdDateTimeOffset\":\"2013-08-27T13:58:29.8800000-07:00\",\"lastModifiedDateTimeOffset\":\"2013-09-19T13:10:34.9400000-07:00\",\"lastActivityDateTimeOffset\":\"2013-09-19T13:10:34.2700000-07:00\",\"mostRecentlyActiveCurrentParticipants\":[{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"},{\"profileId\":10830,\"profileEntityKeyText\":\"profile_10830\"}],\"mostRecentlyActiveParticipants\":[{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"}]},\"presence\":\"Online\"}";

    public void testDeserialize()
    {
        OnlineUserDto actual = JsonTestingSerializer.fromJson(getContext(), json, OnlineUserDto.class);
        // The JSON key is "name", so this passes only while the @SerializedName mapping on
        // fullName stays in place.
        assertEquals("Alex Rivera", actual.fullName);
        assertEquals("arivera", actual.username);
        assertEquals("http://images.example/1/aba6ebba80ab4a1ab53a5411352198ad/70x70.jpg", actual.imgUrl);
        assertEquals(10830, actual.profileId);
        // The string "Online" maps to the PresenceStatus constant of that exact name.
        assertEquals(PresenceStatus.Online, actual.presence);
        // Only the nested object's presence is checked here; its fields are covered by the
        // conversation summary test.
        assertNotNull(actual.conversation);
    }
}
