/*
 * Checks that a typing notification deserializes, with every field of the nested author object
 * read back.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class TypingInConversationDtoTest extends MySpaceTestCase {
    /**
     * Each of the four author fields has a distinct value, so a field mapped to the wrong key
     * would fail its assertion.
     */
    private static final String json = "{\"author\":{\"fullName\":\"John\",\"profileId\":1,\"profileEntityKeyText\":\"profile_1\",\"profileImageUri\":\"cat.png\"}}";

    public void testDeserialize() {
        TypingInConversationDto actual = JsonTestingSerializer.fromJson(getContext(), json, TypingInConversationDto.class);

        assertEquals("John", actual.author.fullName);
        assertEquals(1, actual.author.profileId);
        assertEquals("profile_1", actual.author.profileEntityKeyText);
        assertEquals("cat.png", actual.author.profileImageUri);
    }
}
