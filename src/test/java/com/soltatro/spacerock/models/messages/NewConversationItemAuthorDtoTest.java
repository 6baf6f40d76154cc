/*
 * Checks that the author DTO deserializes from a sample payload through JsonTestingSerializer
 * using the test context.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class NewConversationItemAuthorDtoTest extends MySpaceTestCase {
    /**
     * The payload has an extra profileImageUrlText key with no matching field, which parsing
     * skips, and its escaped slashes in the image URI must come back as plain slashes.
     */
    public static final String json = "{\"userName\":\"jdoe\",\"profile140x140ImageUri\":\"https:\\/\\/images.example\\/images03\\/6\\/9a68717e402848fcbfcd26263fac4108\\/140x140.jpg\",\"fullName\":\"John Doe\",\"profileImageUrlText\":\"https:\\/\\/images.example\\/images03\\/6\\/9a68717e402848fcbfcd26263fac4108\\/140x140.jpg\",\"profileId\":7000000}";

    public void testDeserialize() {
        NewConversationItemAuthorDto actual = JsonTestingSerializer.fromJson(getContext(), json, NewConversationItemAuthorDto.class);
        assertEquals("jdoe", actual.userName);
        assertEquals("John Doe", actual.fullName);
        assertEquals("https://images.example/images03/6/9a68717e402848fcbfcd26263fac4108/140x140.jpg", actual.profile140x140ImageUri);
        assertEquals(7000000, actual.profileId);
    }
}
