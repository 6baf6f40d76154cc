/*
 * Checks that a sample MessageGroupDto JSON payload deserializes through JsonTestingSerializer
 * into the expected nested fields. The single test rests on the exact sample below, so renaming
 * fields in MessageGroupDto or its element types would show up here as a failed assertion.
 */
package com.soltatro.spacerock.models.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class MessageGroupDtoTest
    extends AndroidTestCase
{
    /**
     * Sample group: a nested profile object, conversationId 2633, and a content array of two
     * Message items, itemId 15 then 16, both by the same author profile and both in conversation
     * 2633.
     */
    private final String json =
            "{\"profile\":{\"profileId\":10829,\"entityKey\":\"profile_10829\",\"ownerLoginId\":37,\"isUnowned\":false,\"artistId\":28558,\"username\":\"sampleuser\",\"fullName\":\"Sample User\",\"gender\":\"Male\",\"birthDate\":\"1985-08-05T00:00:00.0000000\",\"age\":28,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":3,\"profileImageAlbumId\":49,\"profileImageId\":55341,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://cdn.example/images01/3/5c61171b2f4f4c1bb958079d564840d6/full.jpg\",\"height\":720,\"width\":720},{\"name\":\"600x600\",\"url\":\"http://cdn.example/images01/3/5c61171b2f4f4c1bb958079d564840d6/600x600.jpg\",\"height\":600,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://cdn.example/images01/3/5c61171b2f4f4c1bb958079d564840d6/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://cdn.example/images01/3/5c61171b2f4f4c1bb958079d564840d6/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://cdn.example/images01/3/5c61171b2f4f4c1bb958079d564840d6/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":4,\"coverImageAlbumId\":50,\"coverImageId\":21726,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://cdn.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/full.jpg\",\"height\":1365,\"width\":2048},{\"name\":\"600x600\",\"url\":\"http://cdn.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/600x600.jpg\",\"height\":399,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://cdn.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/300x300.jpg\",\"height\":199,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://cdn.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/140x140.jpg\",\"height\":93,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://cdn.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/70x70.jpg\",\"height\":46,\"width\":70}],\"streamImageAlbumId\":161,\"streamPlaylistId\":14,\"profileSongId\":48915,\"profileSongReleaseId\":53793,\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"roles\":\"Musician,Actor\",\"primarySystemRole\":\"Musician\",\"secondarySystemRole\":\"None\",\"objectVersion\":2194002,\"createDate\":\"2012-10-04T13:57:58.3900000+00:00\",\"lastModifiedDate\":\"2013-08-30T08:55:44.9000000-07:00\",\"profileImage\":\"http://cdn.example/images01/3/5c61171b2f4f4c1bb958079d564840d6/70x70.jpg\"},\"conversationId\":2633,\"conversationEntityKey\":\"conversation_2633\",\"content\":[{\"conversationId\":2633,\"itemId\":15,\"itemEntityKeyText\":\"conversationitem_conversation_2633_15\",\"conversationEntityKeyText\":\"conversation_2633\",\"itemTypeText\":\"Message\",\"createdDateTimeOffset\":\"2013-08-22T10:27:10.0000000-07:00\",\"bodyText\":\"wtf new font size is so small\",\"author\":{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"}},{\"conversationId\":2633,\"itemId\":16,\"itemEntityKeyText\":\"conversationitem_conversation_2633_16\",\"conversationEntityKeyText\":\"conversation_2633\",\"itemTypeText\":\"Message\",\"createdDateTimeOffset\":\"2013-08-22T10:27:15.0600000-07:00\",\"bodyText\":\"who decided this?\",\"author\":{\"profileId\":10829,\"profileEntityKeyText\":\"profile_10829\"}}]}";

    public void testDeserialize()
    {
        // getContext() is the AndroidTestCase context, which JsonTestingSerializer takes alongside
        // the JSON and target class.
        MessageGroupDto actual = JsonTestingSerializer.fromJson(getContext(), json, MessageGroupDto.class);

        // Only the presence of profile is checked, not any of its fields.
        assertNotNull(actual.profile);
        assertEquals(2633, actual.conversationId);
        // Length 2 confirms the array maps onto content; the next assertion on index 0 also checks
        // that element order follows the JSON.
        assertEquals(2, actual.content.length);
        assertEquals("wtf new font size is so small", actual.content[0].bodyText);
    }
}
