/*
 * Checks that a single artist JSON payload deserializes into ArtistDto with each listed field
 * filled in. The one test builds the payload as a string literal, hands it with the test's Android
 * context to JsonTestingSerializer.fromJson, then asserts the fields in the order their keys
 * appear in the JSON. Scalars are compared by value, numeric arrays by length, and object or
 * string arrays through Assertions.assertNonNullItems with the count taken from the JSON. No state
 * is kept between setUp, the test and tearDown.
 */
package com.soltatro.spacerock.models.media;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;

import java.util.UUID;

public class ArtistDtoTest extends AndroidTestCase
{
    /**
     * setUp and tearDown only call the base class; the test builds all of its own data, so nothing
     * carries over between runs.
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
    	// The literal is split into concatenated pieces only for width. One split falls inside the
    	// activeStartYear key, where one piece ends with its opening quote and the next starts
    	// with the name, so the joined text is still valid JSON. genreDisplayString is sent but no
    	// assertion reads it.
    	final String json = "{\"artistId\":1416785,\"artistUsername\":\"sampleartist\",\"entityKey\":\"artist_1416785\",\"radioStationEntityKey\":\"radiostation_artist_1416785\",\"name\":\"Sample Artist\"," +
    			"\"isOfficial\":true,\"profileId\":83002533,\"profileEntityKey\":\"profile_83002533\",\"genreIds\":[1002816,1002871,1011851,1011937,1012254],\"weightedGenreIds\":[{" +
    			"\"genreId\":1002816,\"weight\":10},{\"genreId\":1002871,\"weight\":9},{\"genreId\":1011851,\"weight\":7},{\"genreId\":1011937,\"weight\":7},{\"genreId\":1012254,\"weight\":4}]," +
    			"\"influencers\":[1719051,9581388,772969,811248,49858074,13055699,9683378,20219553,2819126,3844423,13411452,2815724,7860805,509451],\"influencerEntityKeys\":[\"artist_1719051\"," +
    			"\"artist_9581388\",\"artist_772969\",\"artist_811248\",\"artist_49858074\",\"artist_13055699\",\"artist_9683378\",\"artist_20219553\",\"artist_2819126\",\"artist_3844423\",\"artist_13411452\"," +
    			"\"artist_2815724\",\"artist_7860805\",\"artist_509451\"],\"followers\":[],\"followerEntityKeys\":[],\"associatedArtists\":[638375,6335923,13903877,13899435,1853212,3472202],\"associatedArtistEntityKeys\":[" +
    			"\"artist_638375\",\"artist_6335923\",\"artist_13903877\",\"artist_13899435\",\"artist_1853212\",\"artist_3472202\"],\"tones\":[\"Ambitious\",\"Angst-Ridden\",\"Boisterous\",\"Brash\",\"Bravado\",\"Confident\",\"Energetic\"," +
    			"\"Exciting\",\"Rousing\",\"Thuggish\",\"Trashy\",\"Aggressive\",\"Ambitious\",\"Celebratory\",\"Confident\",\"Exuberant\",\"Freewheeling\",\"Harsh\",\"Hedonistic\"," +
    			"\"Humorous\",\"Menacing\",\"Passionate\",\"Provocative\",\"Quirky\",\"Rambunctious\",\"Reckless\",\"Rollicking\",\"Sensual\",\"Slick\",\"Snide\",\"Street-Smart\",\"Uncompromising\",\"Whimsical\"," +
    			"\"Confrontational\",\"Rebellious\",\"Sleazy\",\"Stylish\",\"Aggressive\",\"Energetic\",\"Malevolent\",\"Outrageous\",\"Raucous\",\"Rebellious\",\"Reckless\",\"Rousing\",\"Rowdy\",\"Thuggish\",\"Urgent\"," +
    			"\"Visceral\",\"Volatile\"],\"themes\":[\"Maverick\",\"Revolutionary\",\"Cool & Cocky\",\"Guys Night Out\",\"TGIF\",\"Partying\"],\"groupMembers\":[],\"isSigned\":true,\"activeYearsText\":\"1997 - present\",\"" +
    			"activeStartYear\":1997,\"images\":[{\"name\":\"full\",\"url\":\"https://a4-images.cdn.example/images03/22/92b64156b33d4126917834966d4d7609/full.jpg\",\"height\":608,\"width\":608},{\"name\":\"600x600\"," +
    			"\"url\":\"https://a4-images.cdn.example/images03/22/92b64156b33d4126917834966d4d7609/600x600.jpg\",\"height\":600,\"width\":600},{\"name\":\"300x300\",\"url\":\"https://a4-images.cdn.example/images03/22/" +
    			"92b64156b33d4126917834966d4d7609/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"https://a4-images.cdn.example/images03/22/92b64156b33d4126917834966d4d7609/140x140.jpg\"," +
    			"\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"https://a4-images.cdn.example/images03/22/92b64156b33d4126917834966d4d7609/70x70.jpg\",\"height\":70,\"width\":70},{\"name\":\"50x50\",\"url\":\"https://a4-images.cdn.example/" +
    			"images03/22/92b64156b33d4126917834966d4d7609/50x50.jpg\",\"height\":50,\"width\":50}],\"imageEntityKey\":\"image_roviname_mn0000272689_8539810\",\"isExcludedFromCharts\":false,\"isWhitelisted\":true,\"hasPublicMusicContent\":true," +
    			"\"isVerified\":true,\"aliases\":[\"Sample Alias, Jr.\"],\"roviNameId\":\"MN0000272689\",\"oldSiteProfileFriendCount\":3848385,\"hasPublicVideoContent\":true,\"hasIngestedContent\":true,\"uid\":\"9b6a5b86-7ddf-4ccf-bd56-1544c39fcc56\"," +
    			"\"genreDisplayString\":\"\",\"imageUrl\":\"https://a4-images.cdn.example/images03/22/92b64156b33d4126917834966d4d7609/300x300.jpg\",\"artistUrl\":\"/sampleartist/music\",\"songsUrl\":\"/sampleartist/music/songs\",\"" +
    			"videosUrl\":\"/sampleartist/videos\",\"isConnected\":false,\"isReverseConnected\":false}";
    	
    	// getContext is inherited from AndroidTestCase; everything after this line reads the
    	// fields of the returned object.
    	ArtistDto dto = JsonTestingSerializer.fromJson(getContext(), json, ArtistDto.class);
    	assertEquals(1416785, dto.artistId);
    	assertEquals("sampleartist", dto.artistUsername);
    	assertEquals("artist_1416785", dto.entityKey);
    	assertEquals("radiostation_artist_1416785", dto.radioStationEntityKey);
    	assertEquals("Sample Artist", dto.name);
    	assertEquals(true, dto.isOfficial);
    	assertEquals(83002533, dto.profileId);
    	assertEquals("profile_83002533", dto.profileEntityKey);
    	// genreIds is checked by length only; its five numbers are the same five genreId values
    	// listed in weightedGenreIds, which is checked next.
    	assertEquals(5, dto.genreIds.length);
    	Assertions.assertNonNullItems(5, dto.weightedGenreIds);
    	assertEquals(14, dto.influencers.length);
    	Assertions.assertNonNullItems(14, dto.influencerEntityKeys);
    	// The JSON sends followers as [], so this expects an empty array rather than null; a null
    	// field would throw NullPointerException on .length instead of failing the assertion.
    	assertEquals(0, dto.followers.length);
    	Assertions.assertNonNullItems(0, dto.followerEntityKeys);
    	assertEquals(6, dto.associatedArtists.length);
    	Assertions.assertNonNullItems(6, dto.associatedArtistEntityKeys);
    	// The tones array holds 50 strings, including repeats such as Ambitious, Confident and
    	// Rebellious, so 50 is the raw array length, not a count of distinct tones.
    	Assertions.assertNonNullItems(50, dto.tones);
    	Assertions.assertNonNullItems(6, dto.themes);
    	Assertions.assertNonNullItems(0, dto.groupMembers);
    	assertEquals(true, dto.isSigned);
    	assertEquals("1997 - present", dto.activeYearsText);
    	assertEquals(1997, dto.activeStartYear);
    	// Six image objects, from full at 608x608 down to 50x50, each with name, url, height and
    	// width.
    	Assertions.assertNonNullItems(6, dto.images);
    	assertEquals("image_roviname_mn0000272689_8539810", dto.imageEntityKey);
    	// If this field is a primitive boolean, an unread key would also leave it false, so this
    	// check passes either way.
    	assertEquals(false, dto.isExcludedFromCharts);
    	assertEquals(true, dto.isWhitelisted);
    	assertEquals(true, dto.hasPublicMusicContent);
    	assertEquals(true, dto.isVerified);
    	// The single alias contains a comma but is one JSON string element, so the expected count
    	// stays 1.
    	Assertions.assertNonNullItems(1, dto.aliases);
    	assertEquals("MN0000272689", dto.roviNameId);
    	assertEquals(3848385, dto.oldSiteProfileFriendCount);
    	assertEquals(true, dto.hasPublicVideoContent);
    	assertEquals(true, dto.hasIngestedContent);
    	// The uid text is parsed into a UUID, and UUID.equals compares values, so a new UUID built
    	// from the same text matches.
    	assertEquals(UUID.fromString("9b6a5b86-7ddf-4ccf-bd56-1544c39fcc56"), dto.uid);
    	// imageUrl is its own JSON key, and its value equals the url of the 300x300 image entry.
    	assertEquals("https://a4-images.cdn.example/images03/22/92b64156b33d4126917834966d4d7609/300x300.jpg", dto.imageUrl);
    	assertEquals("/sampleartist/music", dto.artistUrl);
    	assertEquals("/sampleartist/music/songs", dto.songsUrl);
    	assertEquals("/sampleartist/videos", dto.videosUrl);
    	// Both connection flags are false in the JSON; for primitive boolean fields an unread key
    	// would give the same result.
    	assertEquals(false, dto.isConnected);
    	assertEquals(false, dto.isReverseConnected);
    }
}
