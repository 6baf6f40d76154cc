/*
 * Deserializes a sample conversation with nested participant profiles into ConversationDto, then
 * checks its scalars, folder enum, timestamps and array sizes. The JSON carries keys with no
 * matching field, such as conversationEntityKeyText, so the test relies on the serializer skipping
 * unknown keys. Only the first participant's profileId is checked.
 */
package com.soltatro.spacerock.models.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.joda.time.DateTime;

public class ConversationDtoTest extends AndroidTestCase {

    /**
     * mostRecentlyActiveParticipants holds two short entries with only a profile id, key text and
     * last activity time, while participants holds one full profile. Both arrays must therefore
     * deserialize as ProfileDto from very different key sets.
     */
    private final String json = ("" +
            "{" +
            "    \"conversationId\": 2633," +
            "    \"conversationEntityKeyText\": \"conversation_2633\"," +
            "    \"itemsQuantity\": 34," +
            "    \"createdDateTimeOffset\": \"2013-08-20T14:29:15.4200000-07:00\"," +
            "    \"lastModifiedDateTimeOffset\": \"2013-08-23T12:10:23.1600000-07:00\"," +
            "    \"lastItemId\": 34," +
            "    \"folderName\": \"Connections\"," +
            "    \"mutedIndicator\": true," +
            "    \"participantQuantity\": 2," +
            "    \"mostRecentlyActiveParticipants\": [" +
            "        {" +
            "            \"profileId\": 10826," +
            "            \"profileEntityKeyText\": \"profile_10826\"," +
            "            \"lastActivityDateTimeOffset\": \"2013-08-23T12:10:23.1600000-07:00\"" +
            "        }," +
            "        {" +
            "            \"profileId\": 10829," +
            "            \"profileEntityKeyText\": \"profile_10829\"," +
            "            \"lastActivityDateTimeOffset\": \"2013-08-23T12:07:25.7400000-07:00\"" +
            "        }" +
            "    ]," +
            "    \"participants\": [" +
            "        {" +
            "            \"profileId\": 10826," +
            "            \"entityKey\": \"profile_10826\"," +
            "            \"ownerLoginId\": 34," +
            "            \"isUnowned\": false," +
            "            \"artistId\": 28981," +
            "            \"username\": \"jdoe\"," +
            "            \"fullName\": \"John Doe\"," +
            "            \"gender\": \"Male\"," +
            "            \"birthDate\": \"1975-02-05T00:00:00.0000000\"," +
            "            \"age\": 38," +
            "            \"isMinor\": false," +
            "            \"visibility\": \"Public\"," +
            "            \"profilePlaylistId\": 4," +
            "            \"profileImageAlbumId\": 48," +
            "            \"profileImageId\": 60," +
            "            \"profileImageUrls\": [" +
            "                {" +
            "                    \"name\": \"full\"," +
            "                    \"url\": \"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/96b45f56345d40e78fa7af4f09417256/full.jpg\"," +
            "                    \"height\": 600," +
            "                    \"width\": 600" +
            "                }," +
            "                {" +
            "                    \"name\": \"600x600\"," +
            "                    \"url\": \"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/96b45f56345d40e78fa7af4f09417256/600x600.jpg\"," +
            "                    \"height\": 600," +
            "                    \"width\": 600" +
            "                }," +
            "                {" +
            "                    \"name\": \"300x300\"," +
            "                    \"url\": \"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/96b45f56345d40e78fa7af4f09417256/300x300.jpg\"," +
            "                    \"height\": 300," +
            "                    \"width\": 300" +
            "                }," +
            "                {" +
            "                    \"name\": \"140x140\"," +
            "                    \"url\": \"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/96b45f56345d40e78fa7af4f09417256/140x140.jpg\"," +
            "                    \"height\": 140," +
            "                    \"width\": 140" +
            "                }," +
            "                {" +
            "                    \"name\": \"70x70\"," +
            "                    \"url\": \"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/96b45f56345d40e78fa7af4f09417256/70x70.jpg\"," +
            "                    \"height\": 70," +
            "                    \"width\": 70" +
            "                }" +
            "            ]," +
            "            \"streamImageAlbumId\": 62," +
            "            \"streamPlaylistId\": 15," +
            "            \"isVerified\": false," +
            "            \"preferredCulture\": \"en-US\"," +
            "            \"isPermaMuted\": false," +
            "            \"isCaptchaMuted\": false," +
            "            \"isLockedOut\": false," +
            "            \"isHidden\": false," +
            "            \"isTVConnected\": false," +
            "            \"roles\": \"Musician\"," +
            "            \"primarySystemRole\": \"None\"," +
            "            \"secondarySystemRole\": \"None\"," +
            "            \"objectVersion\": 2188211," +
            "            \"createDate\": \"2012-10-04T01:43:03.3900000+00:00\"," +
            "            \"lastModifiedDate\": \"2013-06-05T17:46:33.5900000-07:00\"," +
            "            \"profileImage\": \"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/96b45f56345d40e78fa7af4f09417256/70x70.jpg\"" +
            "        }" +
            "    ]" +
            "}");


    /**
     * Each assertion maps to one JSON key. itemsQuantity and lastItemId are both 34 in the sample,
     * so swapping those two fields would go unnoticed.
     */
    public void testDeserialize() {
        ConversationDto actual = JsonTestingSerializer.fromJson(getContext(), json, ConversationDto.class);
        assertEquals(2633, actual.conversationId);
        assertEquals(34, actual.itemsQuantity);
        assertEquals(34, actual.lastItemId);
        // The folder text Connections resolves to the enum constant by its exact name.
        assertEquals(ConversationFolder.Connections, actual.folderName);
        // Both timestamps carry a -07:00 offset. Comparing getMillis checks only the instant, so
        // the zone the deserializer attaches does not matter, whereas DateTime.equals would also
        // compare chronology and zone.
        DateTime srcDate = DateTime.parse("2013-08-20T14:29:15.4200000-07:00");
        assertEquals(srcDate.getMillis(), actual.createdDateTimeOffset.getMillis());
        DateTime lmDate = DateTime.parse("2013-08-23T12:10:23.1600000-07:00");
        assertEquals(lmDate.getMillis(), actual.lastModifiedDateTimeOffset.getMillis());
        // mutedIndicator is true in the sample, so a field left at its false default would fail
        // here.
        assertEquals(true, actual.mutedIndicator);
        // participantQuantity is 2 while participants holds one entry, so the count is read from
        // the JSON, not derived from the array.
        assertEquals(2, actual.participantQuantity);
        // This array has two entries against one in participants, so the two arrays are filled
        // independently.
        assertEquals(2, actual.mostRecentlyActiveParticipants.length);
        assertEquals(1, actual.participants.length);
        // Reading element 0 comes after the length check, so an empty array fails that assertion
        // instead of throwing ArrayIndexOutOfBoundsException here.
        ProfileDto actualParticipant = actual.participants[0];
        // 10826 is also the first id in mostRecentlyActiveParticipants, so this assertion alone
        // cannot tell which array filled participants; the length checks above do.
        assertEquals(10826, actualParticipant.profileId);
    }
}
