/*
 * Checks that one participant search match deserializes into
 * ConversationParticipantSearchResultDto.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class ConversationParticipantSearchResultDtoTest extends MySpaceTestCase {

    /**
     * The JSON includes username, which the DTO does not declare, so the test needs unknown keys
     * skipped. entityKey is present but not asserted. connected is true, so a field left at its
     * false default cannot pass.
     */
    public static final String json = "{\"profileId\":14099,\"entityKey\":\"profile_14099\",\"fullName\":\"Alex Sample\",\"username\":\"Alex.Sample\",\"profileImage\":\"http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/dcbe7875c3aa4681ba7b8c860e98a7c6/70x70.jpg\",\"connected\":true}";

    public void testDeserialize() {
        ConversationParticipantSearchResultDto actual = JsonTestingSerializer.fromJson(getContext(), json, ConversationParticipantSearchResultDto.class);
        assertEquals(14099, actual.profileId);
        assertEquals("Alex Sample", actual.fullName);
        assertEquals("http://a1-dfsalpha.mediacdn.example/dfsalphaimages01/2/dcbe7875c3aa4681ba7b8c860e98a7c6/70x70.jpg", actual.profileImage);
        assertEquals(true, actual.connected);
    }
}
