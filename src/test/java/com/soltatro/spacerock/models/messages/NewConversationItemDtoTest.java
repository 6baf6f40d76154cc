/*
 * Checks that a full conversation item, including its nested author and its folder enum,
 * deserializes from a sample payload.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class NewConversationItemDtoTest extends MySpaceTestCase {
    /**
     * The sample includes keys with no DTO field (tempOtherParticipantProfileId, and
     * profileImageUrlText inside author), which are skipped, and an offset timestamp that feeds
     * the Joda DateTime field.
     */
    public static final String json = "{\"author\":{\"userName\":\"jdoe\",\"profile140x140ImageUri\":\"https:\\/\\/images.example\\/images03\\/6\\/9a68717e402848fcbfcd26263fac4108\\/140x140.jpg\",\"fullName\":\"John Doe\",\"profileImageUrlText\":\"https:\\/\\/images.example\\/images03\\/6\\/9a68717e402848fcbfcd26263fac4108\\/140x140.jpg\",\"profileId\":7000000},\"mutedIndicator\":false,\"participantStatusName\":\"Active\",\"lastActivityDateTimeOffset\":\"2013-09-20T09:58:31.4700000-07:00\",\"newConversationIndicator\":false,\"conversationItemId\":57,\"tempOtherParticipantProfileId\":7000001,\"conversationId\":7997,\"initiatorProfileId\":7000000,\"folderName\":\"Connections\",\"bodyText\":\"kkk\",\"referenceId\":\"1a25dad8-6597-4c72-874d-3711f7af4ec7\"}";

    public void testDeserialize() {
        NewConversationItemDto actual = JsonTestingSerializer.fromJson(getContext(), json, NewConversationItemDto.class);
        assertEquals("kkk", actual.bodyText);
        // The string "Connections" must resolve to the ConversationFolder constant of the same
        // name.
        assertEquals(ConversationFolder.Connections, actual.folderName);
        assertEquals(7997, actual.conversationId);
        assertEquals(57, actual.conversationItemId);
        assertEquals(false, actual.newConversationIndicator);
        assertEquals(false, actual.mutedIndicator);
        assertEquals("1a25dad8-6597-4c72-874d-3711f7af4ec7", actual.referenceId);
        assertEquals(7000000, actual.initiatorProfileId);
        // Only the presence of author is checked; its fields are asserted in
        // NewConversationItemAuthorDtoTest, and participantStatusName and
        // lastActivityDateTimeOffset are not asserted.
        assertNotNull(actual.author);
    }
}
