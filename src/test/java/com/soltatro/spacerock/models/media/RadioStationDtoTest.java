/*
 * Checks that a sample radio station JSON object deserializes into RadioStationDto through
 * JsonTestingSerializer, using the context from the base test case. setUp and tearDown only
 * delegate to the superclass.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class RadioStationDtoTest extends MySpaceTestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testDeserialization() {
        // The JSON has no name key, so name stays null and is not asserted. The pipe characters in
        // the title must come through as plain text.
        final String json =
                "{\n" +
                "    \"title\": \"Bud Light 50|50|1\",\n" +
                "    \"images\": [\n" +
                "      {\n" +
                "        \"name\": \"50x50\",\n" +
                "        \"url\": \"https://a2-images.mediacdn.example/images03/34/12659a1cd5924a5fbe0e828161792f90/50x50.jpg\",\n" +
                "        \"height\": 50,\n" +
                "        \"width\": 50\n" +
                "      }\n" +
                "    ],\n" +
                "    \"entityKey\": \"radiostation_profile_82187883\",\n" +
                "    \"firstSeedEntityKey\": \"profile_82187883\"\n" +
                "  }";

        RadioStationDto dto = JsonTestingSerializer.fromJson(getContext(), json, RadioStationDto.class);
        assertEquals("radiostation_profile_82187883", dto.entityKey);
        assertEquals("profile_82187883", dto.firstSeedEntityKey);
        assertEquals("Bud Light 50|50|1", dto.title);
        // Only the array length is checked, so the single image's name, url and size fields are
        // not verified.
        assertEquals(1, dto.images.length);
    }
}
