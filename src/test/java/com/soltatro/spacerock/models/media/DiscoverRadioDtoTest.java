/*
 * Checks that a discover-radio JSON object with one featured genre and one featured profile
 * deserializes into DiscoverRadioDto. The test passes a pretty-printed payload with the test
 * context to JsonTestingSerializer.fromJson and asserts that each of the two arrays holds one
 * element. The values inside the genre and profile objects are not asserted.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class DiscoverRadioDtoTest extends MySpaceTestCase
{
    /**
     * setUp and tearDown only call the base class; the test keeps no fixture state.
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
    	// The payload keeps newlines and indentation, so the parser has to skip whitespace between
    	// tokens. The URL strings have a space after the scheme, and the timestamps have spaces
    	// after each colon. Since only array lengths are asserted below, none of those string
    	// values are checked.
    	final String json = "{\n  \"featuredGenres\": [\n    {\n      \"genreId\": 1012254,\n      \"entityKey\": \"genre_1012254\",\n      \"radioStationEntityKey\": \"radiostation_genre_1012254\",\n" +
    			"      \"name\": \"Pop\",\n      \"isUIPrimary\": true,\n      \"isSearchable\": true,\n" +
    			"      \"imageUrls\": [\n" +
    			"        \"https: //a4-images.cdn.example/images03/2/7373d23ac455414597c1171b087f739d/140x140.jpg\",\n" +
    			"        \"https: //a3-images.cdn.example/images03/34/10b8288caa66471baa0589e35abb3687/140x140.jpg\",\n" +
    			"        \"https: //a3-images.cdn.example/images03/32/eef8ca55ee81419fabe712986320e97c/140x140.jpg\",\n" +
    			"        \"https: //a3-images.cdn.example/images03/3/4231e9ca7ecd498ca577c6c278c3d0a4/140x140.jpg\"\n" +
    			"      ],\n" +
    			"      \"imageUrl\": \"https: //a4-images.cdn.example/images03/2/7373d23ac455414597c1171b087f739d/140x140.jpg\"\n" +
    			"    }\n  ],\n  \"featuredProfiles\": [\n    {\n      \"profileId\": 82187883,\n      \"entityKey\": \"profile_82187883\",\n" +
    			"      \"ownerLoginId\": 2948343,\n      \"isUnowned\": false,\n      \"artistId\": 49700429,\n" +
    			"      \"username\": \"samplebrandpage\",\n      \"fullName\": \"SampleBrandPage\",\n" +
    			"      \"gender\": \"NotApplicable\",\n      \"birthDate\": \"1990-01-03T00: 00: 00.0000000\",\n" +
    			"      \"age\": 23,\n      \"isMinor\": false,\n      \"visibility\": \"Public\",\n" +
    			"      \"profilePlaylistId\": 5003,\n      \"profileImageAlbumId\": 94103,\n" +
    			"      \"profileImageId\": 797318,\n" +
    			"      \"profileImageUrls\": [\n" +
    			"        {\n          \"name\": \"full\",\n" +
    			"          \"url\": \"https: //a2-images.cdn.example/images03/34/12659a1cd5924a5fbe0e828161792f90/full.jpg\",\n" +
    			"          \"height\": 300,\n          \"width\": 300\n        }\n      ],\n" +
    			"      \"coverPlaylistId\": 4905,\n" +
    			"      \"coverImageAlbumId\": 90460,\n" +
    			"      \"coverImageId\": 51556476,\n" +
    			"      \"coverImageUrls\": [\n        {\n" +
    			"          \"name\": \"full\",\n" +
    			"          \"url\": \"https: //a2-images.cdn.example/images03/35/4bf1ff7a31d847d8a557352c7697cfcb/full.jpg\",\n" +
    			"          \"height\": 858,\n          \"width\": 1600\n        }\n      ],\n" +
    			"      \"streamImageAlbumId\": 103198,\n      \"streamPlaylistId\": 159584,\n" +
    			"      \"isVerified\": true,\n      \"preferredCulture\": \"en-US\",\n      \"isPermaMuted\": false,\n" +
    			"      \"isCaptchaMuted\": false,\n      \"isLockedOut\": false,\n      \"isHidden\": false,\n" +
    			"      \"isTVConnected\": false,\n" +
    			"      \"internalRoles\": \"PillarSponsor, MinimumAge21, Immortal, AdFreeConsumptionByOthers\",\n" +
    			"      \"primarySystemRole\": \"Musician\",\n" +
    			"      \"secondarySystemRole\": \"None\",\n      \"objectVersion\": 2252656264,\n" +
    			"      \"createDate\": \"2013-04-09T01: 43: 23.4300000+00: 00\",\n" +
    			"      \"lastModifiedDate\": \"2013-09-12T10: 59: 33.0600000-07: 00\"\n" +
    			"    }\n ]\n}";
    	// Going by the DiscoverRadioDto field types, the genre object is read as a RadioGenreDto
    	// and the profile object as a ProfileDto.
    	DiscoverRadioDto dto = JsonTestingSerializer.fromJson(getContext(), json, DiscoverRadioDto.class);
    	
    	// Each JSON array holds exactly one object, so a length of 1 here means the key matched
    	// its field. A key that did not match would leave the field null and throw on .length.
    	assertEquals(1, dto.featuredGenres.length);
    	assertEquals(1, dto.featuredProfiles.length);
    }
}
