/*
 * Verifies that one conversation summary in JSON deserializes into ConversationSummaryDto,
 * including a nested participant profile and a timestamp with a UTC offset. The fixture also
 * carries keys that ConversationSummaryDto has no field for, such as entityKey, images and url.
 * The test therefore passes only if the serializer ignores such keys instead of failing. Every
 * scalar field of the DTO is asserted, and the participants array is checked for its length and
 * the first profile's id.
 */
package com.soltatro.spacerock.models.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

import org.joda.time.DateTime;

public class ConversationSummaryDtoTest extends AndroidTestCase {

    /**
     * One-line fixture shaped like a full payload. The values asserted below must stay in step
     * with it: conversationId 2893, lastItemId 69, lastMessage, unseenCount 1, and exactly one
     * participant with profileId 10830.
     */
    private String json =
            "{\"conversationId\":2893,\"entityKey\":\"conversation_2893\",\"lastUpdated\":\"2013-08-30T09:09:20.8000000-07:00\",\"lastMessage\":\"yeoy\",\"lastItemId\":69,\"unseenCount\":1,\"participants\":[{\"profileId\":10830,\"entityKey\":\"profile_10830\",\"ownerLoginId\":38,\"isUnowned\":false,\"artistId\":28568,\"username\":\"jordan\",\"fullName\":\"Jordan Example\",\"gender\":\"Male\",\"birthDate\":\"1991-03-12T00:00:00.0000000\",\"age\":22,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":2,\"profileImageAlbumId\":52,\"profileImageId\":14590,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/full.jpg\",\"height\":612,\"width\":612},{\"name\":\"600x600\",\"url\":\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/600x600.jpg\",\"height\":600,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":3,\"coverImageAlbumId\":67,\"coverImageId\":14669,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://cdn.example/dfsalphaimages01/1/a52faa44bc6b43759d99e1e165c8a4c8/full.jpg\",\"height\":2048,\"width\":2048},{\"name\":\"600x600\",\"url\":\"http://cdn.example/dfsalphaimages01/1/a52faa44bc6b43759d99e1e165c8a4c8/600x600.jpg\",\"height\":600,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://cdn.example/dfsalphaimages01/1/a52faa44bc6b43759d99e1e165c8a4c8/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://cdn.example/dfsalphaimages01/1/a52faa44bc6b43759d99e1e165c8a4c8/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://cdn.example/dfsalphaimages01/1/a52faa44bc6b43759d99e1e165c8a4c8/70x70.jpg\",\"height\":70,\"width\":70}],\"streamImageAlbumId\":86,\"streamPlaylistId\":5,\"profileSongId\":3155,\"profileSongReleaseId\":3183,\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"roles\":\"Musician\",\"internalRoles\":\"PillarSponsor\",\"primarySystemRole\":\"Musician\",\"secondarySystemRole\":\"None\",\"objectVersion\":2188336,\"createDate\":\"2012-10-04T14:01:03.3000000+00:00\",\"lastModifiedDate\":\"2013-07-08T12:49:03.4300000-07:00\",\"profileImage\":\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/70x70.jpg\"}],\"images\":[\"http://cdn.example/dfsalphaimages01/1/aba6ebba80ab4a1ab53a5411352198ad/70x70.jpg\"],\"url\":\"/messages/2893\"}";

    /**
     * AndroidTestCase follows JUnit 3 conventions, so this method runs because it is public,
     * returns void, takes no arguments and its name starts with test.
     */
    public void testDeserialize() {
        // No null check precedes the field reads, so a null result shows up as a
        // NullPointerException on the next line rather than as an assertion failure.
        final ConversationSummaryDto actual =
                JsonTestingSerializer.fromJson(getContext(), json, ConversationSummaryDto.class);

        assertEquals(2893, actual.conversationId);
        assertEquals(69, actual.lastItemId);
        assertEquals("yeoy", actual.lastMessage);
        // The two values are compared as epoch milliseconds, not with DateTime.equals. Joda's
        // equals also compares chronology, including time zone. The deserialized value may carry a
        // different zone than DateTime.parse yields for the same instant, and millisecond
        // comparison checks only the instant.
        assertEquals(DateTime.parse("2013-08-30T09:09:20.8000000-07:00").getMillis(), actual.lastUpdated.getMillis());
        assertEquals(1, actual.unseenCount);

        // Length is checked before indexing, so an array of the wrong size fails here with a clear
        // message. Without it, the failure would be an index error on the next line.
        assertEquals(1, actual.participants.length);
        // Reading profileId from the nested element shows that the serializer builds ProfileDto
        // objects inside the array, not just the outer summary.
        assertEquals(10830, actual.participants[0].profileId);
    }
}
