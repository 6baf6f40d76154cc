/*
 * Checks that ThumbnailUrlsDto deserializes from JSON whose keys are capitalized to match the
 * @SerializedName values rather than the Java field names.
 */
package com.soltatro.spacerock.models.images;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class ThumbnailUrlsDtoTest extends AndroidTestCase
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
        // The JSON carries five of the eight keys; the 960w, 640w and 480w thumbnails are absent,
        // so those fields stay null and are not asserted.
        String json = "{\"Thumbnail300w\":\"https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/300w.jpg\",\"Thumbnail125w\":\"https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/125w.jpg\",\"Thumbnail90w\":\"https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/90w.jpg\",\"Still\":\"https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/full.jpg\",\"Filmstrip\":\"https://media-b.example/mvideos01/70/5b9fa330671b4441b96b9185d1528369/filmstrip.jpg\"}";
        // Deserializes through the shared testing serializer with the test context, so the mapping
        // under test is the one that serializer applies.
        ThumbnailUrlsDto dto = JsonTestingSerializer.fromJson(getContext(), json, ThumbnailUrlsDto.class);

        // Each assertion compares a field with the exact string from its matching JSON key, so a
        // wrong or missing @SerializedName shows up as a null or swapped value.
        assertEquals("https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/300w.jpg", dto.thumbnail300w);
        assertEquals("https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/125w.jpg", dto.thumbnail125w);
        assertEquals("https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/90w.jpg", dto.thumbnail90w);
        assertEquals("https://media-a.example/videos02/72/c83ac86c311c43b2a6ce4d0834a99531/full.jpg", dto.still);
        assertEquals("https://media-b.example/mvideos01/70/5b9fa330671b4441b96b9185d1528369/filmstrip.jpg", dto.filmstrip);
    }
}
