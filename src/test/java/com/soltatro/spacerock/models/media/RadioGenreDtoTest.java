/*
 * Checks that a radio genre JSON object deserializes into RadioGenreDto, asserting each of its
 * four fields.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class RadioGenreDtoTest extends MySpaceTestCase
{

    /**
     * Base setup only; no fixture is built.
     */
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
        // The input also carries radioStationEntityKey, isUIPrimary, isSearchable and an imageUrls
        // array, none of which RadioGenreDto declares, so parsing must skip unknown keys without
        // failing.
        String json = "{\n" +
                "    \"genreId\": 1012254,\n" +
                "    \"entityKey\": \"genre_1012254\",\n" +
                "    \"radioStationEntityKey\": \"radiostation_genre_1012254\",\n" +
                "    \"name\": \"Pop\",\n" +
                "    \"isUIPrimary\": true,\n" +
                "    \"isSearchable\": true,\n" +
                "    \"imageUrls\": [\n" +
                "      \"https://a3-images.myspacecdn.com/images03/3/4231e9ca7ecd498ca577c6c278c3d0a4/140x140.jpg\"\n" +
                "    ],\n" +
                "    \"imageUrl\": \"https://a4-images.myspacecdn.com/images03/2/7373d23ac455414597c1171b087f739d/140x140.jpg\"\n" +
                "  }";

        RadioGenreDto dto = JsonTestingSerializer.fromJson(getContext(), json, RadioGenreDto.class);

        assertEquals(1012254, dto.genreId);
        assertEquals("genre_1012254", dto.entityKey);
        assertEquals("Pop", dto.name);
        // The expected URL is the single imageUrl value, not the entry in imageUrls, which holds a
        // different address.
        assertEquals("https://a4-images.myspacecdn.com/images03/2/7373d23ac455414597c1171b087f739d/140x140.jpg", dto.imageUrl);
    }
}
