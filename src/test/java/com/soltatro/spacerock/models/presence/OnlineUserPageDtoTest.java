/*
 * Checks that a page payload deserializes into an array of OnlineUserDto whose entries differ in
 * which keys they carry.
 */
package com.soltatro.spacerock.models.presence;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class OnlineUserPageDtoTest extends MySpaceTestCase
{
    /**
     * Three users: the first and third have presence Idle and no conversation key, while the
     * second has presence Online and a full conversation object. Their profile ids are 10854,
     * 10830 and 17.
     */
    private static final String json = "{\"users\":[{\"name\":\"Jordan Blake\",\"username\":\"jordan_blake\",\"imgUrl\":\"http://images.example/1/f8b5513a158a4ab2bb5e72535fe04bb0/70x70.jpg\",\"profileId\":10854,\"entityKey\":\"profile_10854\",\"presence\":\"Idle\"},{\"name\":\"Alex Rivera\",\"username\":\"arivera\",\"imgUrl\":\"http://images.example/1/aba6ebba80ab4a1ab53a5411352198ad/70x70.jpg\",\"profileId\":10830,\"entityKey\":\"profile_10830\",\"conversation\":{\"conversationId\":2893,\"conversationEntityKeyText\":\"conversation_2893\",\"folderName\":\"Connections\",\"mutedIndicator\":false,\"lastSeenItemId\":73,\"lastItemId\":73,\"totalItemsQuantity\":73,\"unseenItemsQuantity\":0,\"oneToOneConversationIndicator\":true,\"lastMessageSnippetText\":\"WUT\",\"createdDateTimeOffset\":\"2013-08-27T13:58:29.8800000-07:00\",\"lastModifiedDateTimeOffset\":\"2013-09-19T13:10:34.9400000-07:00\",\"lastActivityDateTimeOffset\":\"2013-09-19T13:10:34.2700000-07:00\",\"mostRecentlyActiveCurrentParticipants\":[{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"},{\"profileId\":10830,\"profileEntityKeyText\":\"profile_10830\"}],\"mostRecentlyActiveParticipants\":[{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"},{\"profileId\":10830,\"profileEntityKeyText\":\"profile_10830\"}]},\"presence\":\"Online\"},{\"name\":\"Casey Morgan\",\"username\":\"caseym77\",\"imgUrl\":\"http://images.example/2/d52d226821cc4989a1e79e8a821ce76b/70x70.jpg\",\"profileId\":17,\"entityKey\":\"profile_17\",\"presence\":\"Idle\"}]}";

    public void testDeserialize()
    {
        OnlineUserPageDto actual = JsonTestingSerializer.fromJson(getContext(), json, OnlineUserPageDto.class);
        // The array length follows the JSON array, so every entry must parse, whether or not it
        // holds a conversation.
        assertEquals(3, actual.users.length);
        // Order is kept: index 0 is the first JSON entry, and its name key lands in fullName
        // through @SerializedName.
        assertEquals("Jordan Blake", actual.users[0].fullName);
    }
}
