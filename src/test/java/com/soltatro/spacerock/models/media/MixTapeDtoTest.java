/*
 * Checks that a full mix JSON payload, with nested profile and summary objects, deserializes into
 * MixTapeDto through JsonTestingSerializer using the test's Android context. The single test feeds
 * one literal and asserts each scalar top-level field. The nested objects are only required to be
 * present; the summary's contents are covered separately by MixTapeSummaryDtoTest, which uses the
 * same summary JSON.
 */
package com.soltatro.spacerock.models.media;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.spacerock.models.core.VisibilityCode;

import java.util.UUID;

import org.joda.time.DateTime;

public class MixTapeDtoTest extends AndroidTestCase
{

	/**
	 * Delegates to the base class only, so each test starts with no fixture state of its own.
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	/**
	 * Delegates to the base class only; the test creates nothing that needs releasing.
	 */
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * Every top-level key in the literal has an assertion, but the profile and summary objects are
	 * checked only for presence, not content.
	 */
	public void testDeserialization()
	{
		// playlistId and sequenceId share a value here, so a mapping that swapped them would still
		// pass. The profile's objectVersion is larger than the largest int value, while the
		// top-level one fits in an int. Profile images carry real width and height, but the
		// summary images carry zeros.
		String json = "{" +
"    \"profileId\":82173112," +
"    \"playlistId\":3044," +
"    \"sequenceId\":3044," +
"    \"entityKey\":\"playlist_profile_82173112_3044\"," +
"    \"visibility\":\"Public\"," +
"    \"title\":\"mixtitle\"," +
"    \"createDate\":\"2013-01-30T01:43:05.7100000-08:00\"," +
"    \"modifiedDate\":\"2013-01-30T01:43:05.7100000-08:00\"," +
"    \"objectVersion\":8173639," +
"    \"uid\":\"82c5c5dc-cb0d-4d9e-8800-7bd17852cc91\"," +
"    \"profile\":{" +
"        \"profileId\":82173112," +
"        \"entityKey\":\"profile_82173112\"," +
"        \"ownerLoginId\":1494698," +
"        \"isUnowned\":false," +
"        \"username\":\"sampleuser\"," +
"        \"fullName\":\"Sample User\"," +
"        \"gender\":\"Male\"," +
"        \"birthDate\":\"1993-11-04T00:00:00.0000000\"," +
"        \"age\":19," +
"        \"isMinor\":false," +
"        \"visibility\":\"Public\"," +
"        \"profilePlaylistId\":3043," +
"        \"profileImageAlbumId\":43139," +
"        \"profileImageId\":695867," +
"        \"profileImageUrls\":[" +
"            {" +
"                \"name\":\"full\"," +
"                \"url\":\"https://a4-images.myspacecdn.com/images03/29/4dbdc404f2eb47a79f257b8bd3736209/full.jpg\"," +
"                \"height\":1200," +
"                \"width\":1200" +
"            }," +
"            {" +
"                \"name\":\"600x600\"," +
"                \"url\":\"https://a4-images.myspacecdn.com/images03/29/4dbdc404f2eb47a79f257b8bd3736209/600x600.jpg\"," +
"                \"height\":600," +
"                \"width\":600" +
"            }," +
"            {" +
"                \"name\":\"300x300\"," +
"                \"url\":\"https://a4-images.myspacecdn.com/images03/29/4dbdc404f2eb47a79f257b8bd3736209/300x300.jpg\"," +
"                \"height\":300," +
"                \"width\":300" +
"            }," +
"            {" +
"                \"name\":\"140x140\"," +
"                \"url\":\"https://a4-images.myspacecdn.com/images03/29/4dbdc404f2eb47a79f257b8bd3736209/140x140.jpg\"," +
"                \"height\":140," +
"                \"width\":140" +
"            }," +
"            {" +
"                \"name\":\"70x70\"," +
"                \"url\":\"https://a4-images.myspacecdn.com/images03/29/4dbdc404f2eb47a79f257b8bd3736209/70x70.jpg\"," +
"                \"height\":70," +
"                \"width\":70" +
"            }," +
"            {" +
"                \"name\":\"50x50\"," +
"                \"url\":\"https://a4-images.myspacecdn.com/images03/29/4dbdc404f2eb47a79f257b8bd3736209/50x50.jpg\"," +
"                \"height\":50," +
"                \"width\":50" +
"            }" +
"        ]," +
"        \"coverPlaylistId\":3042," +
"        \"coverImageAlbumId\":43134," +
"        \"coverImageId\":695857," +
"        \"coverImageUrls\":[" +
"            {" +
"                \"name\":\"full\"," +
"                \"url\":\"https://a1-images.myspacecdn.com/images03/33/37b8a7ebc58740ab8d4c5d3b12b48efd/full.jpg\"," +
"                \"height\":1200," +
"                \"width\":1200" +
"            }," +
"            {" +
"                \"name\":\"600x600\"," +
"                \"url\":\"https://a1-images.myspacecdn.com/images03/33/37b8a7ebc58740ab8d4c5d3b12b48efd/600x600.jpg\"," +
"                \"height\":600," +
"                \"width\":600" +
"            }," +
"            {" +
"                \"name\":\"300x300\"," +
"                \"url\":\"https://a1-images.myspacecdn.com/images03/33/37b8a7ebc58740ab8d4c5d3b12b48efd/300x300.jpg\"," +
"                \"height\":300," +
"                \"width\":300" +
"            }," +
"            {" +
"                \"name\":\"140x140\"," +
"                \"url\":\"https://a1-images.myspacecdn.com/images03/33/37b8a7ebc58740ab8d4c5d3b12b48efd/140x140.jpg\"," +
"                \"height\":140," +
"                \"width\":140" +
"            }," +
"            {" +
"                \"name\":\"70x70\"," +
"                \"url\":\"https://a1-images.myspacecdn.com/images03/33/37b8a7ebc58740ab8d4c5d3b12b48efd/70x70.jpg\"," +
"                \"height\":70," +
"                \"width\":70" +
"            }," +
"            {" +
"                \"name\":\"50x50\"," +
"                \"url\":\"https://a1-images.myspacecdn.com/images03/33/37b8a7ebc58740ab8d4c5d3b12b48efd/50x50.jpg\"," +
"                \"height\":50," +
"                \"width\":50" +
"            }" +
"        ]," +
"        \"profileSongId\":84158259," +
"        \"profileSongReleaseId\":92922508," +
"        \"isVerified\":false," +
"        \"preferredCulture\":\"en-US\"," +
"        \"isPermaMuted\":false," +
"        \"isCaptchaMuted\":false," +
"        \"isLockedOut\":false," +
"        \"isHidden\":false," +
"        \"isTVConnected\":false," +
"        \"roles\":\"Musician,Photographer,Filmmaker,Designer,DJ,Fan\"," +
"        \"primarySystemRole\":\"None\"," +
"        \"secondarySystemRole\":\"None\"," +
"        \"objectVersion\":2228630936," +
"        \"createDate\":\"2013-01-30T09:07:48.7900000+00:00\"," +
"        \"lastModifiedDate\":\"2013-06-18T16:25:55.7500000-07:00\"" +
"    }," +
"    \"url\":\"/sampleuser/mixes/mixtitle-3044\"," +
"    \"embedUrl\":\"/play/sampleuser/mix/mixtitle-3044\"," +
"    \"summary\":{" +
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
"    }," +
"    \"isConnected\":false," +
"    \"isReverseConnected\":false" +
"}";

		// The returned dto is dereferenced directly, so a null result fails with an exception
		// rather than with an assertion message.
		MixTapeDto dto = JsonTestingSerializer.fromJson(getContext(), json, MixTapeDto.class);
		// The same number also appears inside the nested profile, so this value alone cannot show
		// which key was read.
		assertEquals(82173112, dto.profileId);
		assertEquals(3044, dto.playlistId);
		assertEquals(3044, dto.sequenceId);
		assertEquals("playlist_profile_82173112_3044", dto.entityKey);
		// The JSON text is Public but the constant is PUBLIC, so the serializer must translate the
		// enum value rather than match the constant name exactly, as Enum.valueOf would.
		assertEquals(VisibilityCode.PUBLIC, dto.visibility);
		assertEquals("mixtitle", dto.title);
		// Joda DateTime.equals compares both the instant and the chronology, including the zone,
		// so the parsed value must agree in both respects with a DateTime built from the same
		// text.
		assertEquals(new DateTime("2013-01-30T01:43:05.7100000-08:00"), dto.createDate);
		assertEquals(new DateTime("2013-01-30T01:43:05.7100000-08:00"), dto.modifiedDate);
		// The long literal makes assertEquals compare long values.
		assertEquals(8173639L, dto.objectVersion);
		// Compared as a UUID value, so the string must be parsed into a UUID rather than kept as
		// text.
		assertEquals(UUID.fromString("82c5c5dc-cb0d-4d9e-8800-7bd17852cc91"), dto.uid);
		// Only presence is checked; none of the nested profile's fields, images or roles are
		// asserted.
		assertNotNull(dto.profile);
		assertEquals("/sampleuser/mixes/mixtitle-3044", dto.url);
		assertEquals("/play/sampleuser/mix/mixtitle-3044", dto.embedUrl);
		// Presence only; the counts and arrays of this summary are asserted in
		// MixTapeSummaryDtoTest.
		assertNotNull(dto.summary);
		// The input holds false, the same as a primitive boolean's default, so for a primitive
		// field these checks cannot tell a read key from a skipped one.
		assertEquals(false, dto.isConnected);
		assertEquals(false, dto.isReverseConnected);
	}
}
