/*
 * Checks that one radio history station JSON object deserializes into RadioHistoryStationDto.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class RadioHistoryStationDtoTest extends MySpaceTestCase
{

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    public void testDeserialization()
    {
        // The input has no groupImages key, and the test makes no assertion about that field.
        String json = "  {\n" +
                "    \"radioEntity\": \"radiostation_radio_31000000_13159\",\n" +
                "    \"radioStationId\": 13159,\n" +
                "    \"title\": \"Sample Station\",\n" +
                "    \"firstSeed\": \"profile_31000000\",\n" +
                "    \"lastStartedDateTimeOffset\": \"2013-09-12T11:38:50.1900000-07:00\",\n" +
                "    \"images\": [\n" +
                "      {\n" +
                "        \"name\": \"50x50\",\n" +
                "        \"url\": \"https://a1-images.myspacecdn.com/images03/31/e07414ae97d54ee599f62e616ecd9665/50x50.jpg\",\n" +
                "        \"height\": 50,\n" +
                "        \"width\": 50\n" +
                "      }\n" +
                "    ]\n" +
                "  }";

        RadioHistoryStationDto dto = JsonTestingSerializer.fromJson(getContext(), json, RadioHistoryStationDto.class);

        assertEquals("radiostation_radio_31000000_13159", dto.radioEntity);
        // The long literal matches the long type of radioStationId, so assertEquals compares long
        // values.
        assertEquals(13159L, dto.radioStationId);
        assertEquals("Sample Station", dto.title);
        assertEquals("profile_31000000", dto.firstSeed);
        // The timestamp is compared as exact text because the field is a String. The offset and
        // the seven fractional digits must come through unchanged, with no date parsing.
        assertEquals("2013-09-12T11:38:50.1900000-07:00", dto.lastStartedDateTimeOffset);
        // Only the image count is checked; the single entry's name, URL and size are not.
        assertEquals(1, dto.images.length);
    }
}
