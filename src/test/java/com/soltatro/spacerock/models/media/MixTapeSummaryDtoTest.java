/*
 * Checks that a mix summary JSON object deserializes into MixTapeSummaryDto. It asserts each count
 * and the shape of the id and image arrays, but not their contents.
 */
package com.soltatro.spacerock.models.media;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;

public class MixTapeSummaryDtoTest extends AndroidTestCase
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

	/**
	 * The literal is the summary object from MixTapeDtoTest, parsed on its own so that its fields
	 * can be checked one by one.
	 */
	public void testDeserialization()
	{
		// topImages is an array of groups; here there is one group holding six size variants, each
		// with zero height and width.
		String json = "{" +
"        \"entityKey\":\"playlist_profile_82173112_3044\"," +
"        \"songCount\":3," +
"        \"videoCount\":0," +
"        \"albumCount\":1," +
"        \"photoCount\":0," +
"        \"commentCount\":0," +
"        \"connectCount\":0," +
"        \"likeCount\":0," +
"        \"shareCount\":0," +
"        \"topGenres\":[" +
"            1002816" +
"        ]," +
"        \"topCategories\":[" +
"        ]," +
"        \"topArtists\":[" +
"            1416785," +
"            8869020" +
"        ]," +
"        \"topImages\":[" +
"            [" +
"                {" +
"                    \"name\":\"full\"," +
"                    \"url\":\"https://a3-images.myspacecdn.com/images02/127/3fbf66565d064b578bb7d10a69d5b326/full.jpg\"," +
"                    \"height\":0," +
"                    \"width\":0" +
"                }," +
"                {" +
"                    \"name\":\"600x600\"," +
"                    \"url\":\"https://a3-images.myspacecdn.com/images02/127/3fbf66565d064b578bb7d10a69d5b326/600x600.jpg\"," +
"                    \"height\":0," +
"                    \"width\":0" +
"                }," +
"                {" +
"                    \"name\":\"300x300\"," +
"                    \"url\":\"https://a3-images.myspacecdn.com/images02/127/3fbf66565d064b578bb7d10a69d5b326/300x300.jpg\"," +
"                    \"height\":0," +
"                    \"width\":0" +
"                }," +
"                {" +
"                    \"name\":\"140x140\"," +
"                    \"url\":\"https://a3-images.myspacecdn.com/images02/127/3fbf66565d064b578bb7d10a69d5b326/140x140.jpg\"," +
"                    \"height\":0," +
"                    \"width\":0" +
"                }," +
"                {" +
"                    \"name\":\"70x70\"," +
"                    \"url\":\"https://a3-images.myspacecdn.com/images02/127/3fbf66565d064b578bb7d10a69d5b326/70x70.jpg\"," +
"                    \"height\":0," +
"                    \"width\":0" +
"                }," +
"                {" +
"                    \"name\":\"50x50\"," +
"                    \"url\":\"https://a3-images.myspacecdn.com/images02/127/3fbf66565d064b578bb7d10a69d5b326/50x50.jpg\"," +
"                    \"height\":0," +
"                    \"width\":0" +
"                }" +
"            ]" +
"        ]" +
"    }";
		// A null result would make the first field access throw, failing the test with an
		// exception.
		MixTapeSummaryDto dto = JsonTestingSerializer.fromJson(getContext(), json, MixTapeSummaryDto.class);
		assertEquals("playlist_profile_82173112_3044", dto.entityKey);
        // Only songCount and albumCount are nonzero, so a mapping that mixed up the zero-valued
        // counts would still pass.
        assertEquals(3, dto.songCount);
        assertEquals(0, dto.videoCount);
        assertEquals(1, dto.albumCount);
        assertEquals(0, dto.photoCount);
        assertEquals(0, dto.commentCount);
        assertEquals(0, dto.connectCount);
        assertEquals(0, dto.likeCount);
        assertEquals(0, dto.shareCount);
        // Only lengths are checked: the input has one genre id and two artist ids, and their
        // values are not verified.
        assertEquals(1, dto.topGenres.length);
        // The empty JSON array must become an empty Java array; a null would throw on length and
        // fail the test.
        assertEquals(0, dto.topCategories.length);
        assertEquals(2, dto.topArtists.length);
        // The expected counts of 1 and 6 match the single image group and its six entries in the
        // input.
        Assertions.assertNonNullItems(1, dto.topImages);
        Assertions.assertNonNullItems(6, dto.topImages[0]);
	}
}
