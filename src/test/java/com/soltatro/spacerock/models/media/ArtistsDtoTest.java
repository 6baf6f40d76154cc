/*
 * Checks that a JSON object whose artists key holds an array of artist objects deserializes into
 * ArtistsDto. The payload wraps the same artist record used in ArtistDtoTest in {"artists":[ ...
 * ]}. It passes that payload with the Android test context to JsonTestingSerializer.fromJson and
 * asserts only the array length. The per-field values of that record are asserted in
 * ArtistDtoTest, not here.
 */
package com.soltatro.spacerock.models.media;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class ArtistsDtoTest extends AndroidTestCase
{
    /**
     * setUp and tearDown only delegate to the base class; the test holds its own payload.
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
    	// The wrapper adds {"artists":[ before the artist object and ]} after it, so exactly one
    	// artist object sits in the array. As in ArtistDtoTest, one split between pieces falls
    	// inside the activeStartYear key without breaking the JSON.
    	final String json = "{\"artists\":[{\"artistId\":1416785,\"artistUsername\":\"sampleartist\",\"entityKey\":\"artist_1416785\",\"radioStationEntityKey\":\"radiostation_artist_1416785\",\"name\":\"Sample Artist\"," +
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
    			"videosUrl\":\"/sampleartist/videos\",\"isConnected\":false,\"isReverseConnected\":false}]}";
    	
    	// The whole nested artist record is parsed here, so ArtistDto reading is exercised too,
    	// even though only the outer array is asserted.
    	ArtistsDto dto = JsonTestingSerializer.fromJson(getContext(), json, ArtistsDto.class);
    	// Checks only the count. If the artists key went unmatched, the field would stay null and
    	// .length would throw NullPointerException rather than fail the assertion.
    	assertEquals(1, dto.artists.length);
    }
}
