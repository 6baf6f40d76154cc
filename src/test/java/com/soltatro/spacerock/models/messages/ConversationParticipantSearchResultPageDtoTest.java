/*
 * Checks that a JSON participant-search response deserializes into
 * ConversationParticipantSearchResultPageDto. The response has a success flag and an array of ten
 * profile entries. The test hands the fixed string, the target class and the test context to
 * JsonTestingSerializer. It then asserts only on the success flag, the array length and the first
 * entry's profileId. The other keys in each entry (entity key, names, username, image URL,
 * connected flag) are never asserted, so a wrong mapping of those would not fail this test.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class ConversationParticipantSearchResultPageDtoTest extends MySpaceTestCase {

    /**
     * The assertions below depend on this fixture's shape: data must hold exactly ten objects, and
     * the first must carry profileId 14099. Adding, removing or reordering entries means updating
     * those checks. The connected flag is true for the first two entries and false for the other
     * eight, which gives a mix of both values if a check on that field is added later.
     */
    private static final String json =
            "{" +
            "   \"success\":true," +
            "   \"data\":[" +
            "      {" +
            "         \"profileId\":14099," +
            "         \"entityKey\":\"profile_14099\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"Alex.Sample\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/2/dcbe7875c3aa4681ba7b8c860e98a7c6/70x70.jpg\"," +
            "         \"connected\":true" +
            "      }," +
            "      {" +
            "         \"profileId\":10841," +
            "         \"entityKey\":\"profile_10841\"," +
            "         \"fullName\":\"Alex Sample Test\"," +
            "         \"username\":\"asample\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/1/3569cd0e20c041fc80826af7f8d4923e/70x70.jpg\"," +
            "         \"connected\":true" +
            "      }," +
            "      {" +
            "         \"profileId\":14017," +
            "         \"entityKey\":\"profile_14017\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"alexfacebook1\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/2/74a95d7db91047188bac22a7115eada1/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":14089," +
            "         \"entityKey\":\"profile_14089\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"alex4test\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/2/b01b8ddaf5b846c0ad338f8bce98dc20/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":14016," +
            "         \"entityKey\":\"profile_14016\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"alex43\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/3/66c00f2205d247baab7fa47d36537df3/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":14073," +
            "         \"entityKey\":\"profile_14073\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"asamplessl13\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/2/4f01ef0aab5249da86116f7622c2008b/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":14074," +
            "         \"entityKey\":\"profile_14074\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"asamplessl15\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/3/01b00af031974cf1b0c61d04fe0a639c/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":14015," +
            "         \"entityKey\":\"profile_14015\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"asamplessl5\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/2/8a231bf7f30149d1b0cbd6cd64d052c8/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":14014," +
            "         \"entityKey\":\"profile_14014\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"asamplessl4\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/1/af4067cba3e14fecacc702f76c9bec7a/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }," +
            "      {" +
            "         \"profileId\":13856," +
            "         \"entityKey\":\"profile_13856\"," +
            "         \"fullName\":\"Alex Sample\"," +
            "         \"username\":\"alex4\"," +
            "         \"profileImage\":\"http://cdn.example/dfsalphaimages01/2/c9c48eadeec245d38d11686a2569ebcd/70x70.jpg\"," +
            "         \"connected\":false" +
            "      }" +
            "   ]" +
            "}";

    public void testDeserialize() {
        // The context from the test base class is passed straight through to the serializer. The
        // class argument selects the target type, and the result is assigned without a cast.
        final ConversationParticipantSearchResultPageDto actual =
                JsonTestingSerializer.fromJson(getContext(), json, ConversationParticipantSearchResultPageDto.class);

        // Checked first, so a failed parse shows up as an assertion failure rather than a
        // NullPointerException on the field reads below.
        assertNotNull(actual);
        // assertEquals(true, ...) boxes both sides and compares them with equals, so the JSON
        // literal true must land in this field as true.
        assertEquals(true, actual.success);
        // Guards the length read on the next line, so an absent data array fails here with a clear
        // message.
        assertNotNull(actual.data);
        // Ten is the number of objects in the fixture's data array; if the fixture changes, this
        // count must change with it.
        assertEquals(10, actual.data.length);
        // Index 0 ties the check to array order: the first JSON object, with profileId 14099, must
        // come out first in the array.
        assertEquals(14099, actual.data[0].profileId);
    }

}
