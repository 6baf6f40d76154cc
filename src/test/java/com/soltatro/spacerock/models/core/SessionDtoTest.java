/*
 * Checks that a full session response, as check() reads it, deserializes into SessionDto. The JSON
 * has the four top-level parts the class relies on: hash, passport, profile and realtime. It is
 * parsed with the testing serializer against the Android test context. Only the top level is
 * verified; nested fields are not.
 */
package com.soltatro.spacerock.models.core;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class SessionDtoTest extends AndroidTestCase {
	
	/**
	 * The payload covers a passport with nested terms of service, a profile with lists of sized
	 * image URLs, and a realtime block whose subscriptions are a map keyed by channel path, plus
	 * an ipCountryCode. Because these are parsed without error, the nested object shapes are
	 * covered, even though only three fields are asserted.
	 */
	public void testDeserialize() {
		// Arrange
		String json = "{\"hash\":\"ha$h\",\"passport\":{\"loginId\":37,\"email\":\"user@mail.example\",\"defaultProfileId\":10829,\"ownedProfileIds\":[10829],\"impersonatedProfileIds\":[],\"signupDate\":\"2012-10-04T06:57:58.6800000-07:00\",\"lastLoginDate\":\"2013-08-29T08:02:24.5200000-07:00\",\"credentialsLastModifiedDate\":\"2012-10-04T06:57:58.6800000-07:00\",\"lastModifiedDate\":\"2013-08-29T08:02:24.6700000-07:00\",\"objectVersion\":610002,\"hasPassword\":true,\"isEmailUnverified\":true,\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"termsOfService\":{\"majorVersion\":2,\"minorVersion\":0,\"version\":\"2.000\"},\"accountPlanCode\":\"Free\"},\"profile\":{\"profileId\":10829,\"entityKey\":\"profile_10829\",\"ownerLoginId\":37,\"isUnowned\":false,\"artistId\":28558,\"username\":\"jane\",\"fullName\":\"Jane Doe\",\"gender\":\"Male\",\"birthDate\":\"1985-08-05T00:00:00.0000000\",\"age\":28,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":3,\"profileImageAlbumId\":49,\"profileImageId\":55341,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/dfsalphaimages01/3/5c61171b2f4f4c1bb958079d564840d6/full.jpg\",\"height\":720,\"width\":720},{\"name\":\"600x600\",\"url\":\"http://images.example/dfsalphaimages01/3/5c61171b2f4f4c1bb958079d564840d6/600x600.jpg\",\"height\":600,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/dfsalphaimages01/3/5c61171b2f4f4c1bb958079d564840d6/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/dfsalphaimages01/3/5c61171b2f4f4c1bb958079d564840d6/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/dfsalphaimages01/3/5c61171b2f4f4c1bb958079d564840d6/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":4,\"coverImageAlbumId\":50,\"coverImageId\":21726,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/dfsalphaimages01/3/986c245802cc4ec1a2d6a9ae4ee1d489/full.jpg\",\"height\":1365,\"width\":2048},{\"name\":\"600x600\",\"url\":\"http://images.example/dfsalphaimages01/3/986c245802cc4ec1a2d6a9ae4ee1d489/600x600.jpg\",\"height\":399,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/dfsalphaimages01/3/986c245802cc4ec1a2d6a9ae4ee1d489/300x300.jpg\",\"height\":199,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/dfsalphaimages01/3/986c245802cc4ec1a2d6a9ae4ee1d489/140x140.jpg\",\"height\":93,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/dfsalphaimages01/3/986c245802cc4ec1a2d6a9ae4ee1d489/70x70.jpg\",\"height\":46,\"width\":70}],\"streamImageAlbumId\":161,\"streamPlaylistId\":14,\"profileSongId\":48915,\"profileSongReleaseId\":53793,\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"roles\":\"Musician,Actor\",\"primarySystemRole\":\"Musician\",\"secondarySystemRole\":\"None\",\"objectVersion\":2194002,\"createDate\":\"2012-10-04T13:57:58.3900000+00:00\",\"lastModifiedDate\":\"2013-08-30T08:55:44.9000000-07:00\"},\"realtime\":{\"serverUrl\":\"http://realtime.example/realtime\",\"enableWebSockets\":true,\"subscriptions\":{\"/profile_10829/notifications\":{\"persist\":true,\"token\":\"REALTIME_TOKEN_PLACEHOLDER\"},\"/profile_10829/instantmessage\":{\"persist\":true,\"token\":\"REALTIME_TOKEN_PLACEHOLDER\"},\"/profile_10829/conversations\":{\"persist\":true,\"token\":\"REALTIME_TOKEN_PLACEHOLDER\"}}},\"ipCountryCode\":\"US\"}";

		// Act
		SessionDto actual = JsonTestingSerializer.fromJson(getContext(), json, SessionDto.class);

		// Assert
		assertEquals("ha$h", actual.hash);
		// check() treats a null profile as no session, so profile is the field that must be
		// non-null after parsing.
		assertNotNull(actual.profile);
		// realtime is asserted non-null, but its subscriptions map is not inspected.
		assertNotNull(actual.realtime);
	}

}
