/*
 * Checks that entity JSON in two shapes deserializes into the expected DTO fields. One shape is a
 * flat object that carries its fields at top level. The other is an envelope with entityType,
 * entityKey and an optional nested data object. Each case parses a literal through
 * JsonTestingSerializer with the test's Android context, then asserts on one field that the parse
 * must have filled or left empty.
 */
package com.soltatro.spacerock.models.core;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;
import com.soltatro.spacerock.models.images.ImageDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.stream.StatusPostContainerDto;

public class EntityDtoGsonCustomizerTest extends AndroidTestCase
{
	/**
	 * Both overrides only defer to the superclass; no fixture is shared between cases.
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
	
	/**
	 * All four cases run in one method, so the first failing assertion hides the rest.
	 */
	public void testDeserialization()
	{
	    // A flat image object whose urls array holds seven entries, one per named size plus an
	    // animation entry.
	    String goodImageDtoJson = "{\"entityKey\":\"image_playlist_profile_27185697_6589_46816106\", \"animated\":true, \"albumId\":84950, \"urls\":[ { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/full.gif\", \"width\":108, \"height\":192, \"name\":\"full\" }, { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/600x600.gif\", \"width\":108, \"height\":192, \"name\":\"600x600\" }, { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/300x300.gif\", \"width\":108, \"height\":192, \"name\":\"300x300\" }, { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/140x140.gif\", \"width\":78, \"height\":140, \"name\":\"140x140\" }, { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/70x70.gif\", \"width\":39, \"height\":70, \"name\":\"70x70\" }, { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/50x50.gif\", \"width\":28, \"height\":50, \"name\":\"50x50\" }, { \"url\":\"https://a3.images.example/images03/2/f439ca5678994c9ab99b66258c5a9103/astro-gif.mp4\", \"width\":108, \"height\":192, \"name\":\"animation\" } ], \"imageExtension\":\"gif\", \"height\":192, \"imageId\":46816106, \"ownerEntityKey\":\"playlist_profile_27185697_6589\", \"profileId\":27185697, \"lastModifiedDate\":\"2013-08-02T16:04:15.4700000-07:00\", \"createdDate\":\"2013-08-02T16:04:15.4700000-07:00\" }"; 
	    ImageDto image = JsonTestingSerializer.fromJson(getContext(), goodImageDtoJson, ImageDto.class);
	    // The count 7 matches the url objects in the literal above, so adding or removing one
	    // there means changing it here too.
	    Assertions.assertNonNullItems(7, image.urls);
	    
	    // A flat profile carrying two image-url arrays; only profileImageUrls, with six entries,
	    // is asserted.
	    String profileDtoJson = "{ \"entityKey\":\"profile_27185697\", \"visibility\":\"Public\", \"profileImageUrls\":[ { \"url\":\"https://a1.images.example/images03/32/9db4b3b7090b4d589922df6eea0eb443/full.jpg\", \"width\":822, \"height\":822, \"name\":\"full\" }, { \"url\":\"https://a1.images.example/images03/32/9db4b3b7090b4d589922df6eea0eb443/600x600.jpg\", \"width\":600, \"height\":600, \"name\":\"600x600\" }, { \"url\":\"https://a1.images.example/images03/32/9db4b3b7090b4d589922df6eea0eb443/300x300.jpg\", \"width\":300, \"height\":300, \"name\":\"300x300\" }, { \"url\":\"https://a1.images.example/images03/32/9db4b3b7090b4d589922df6eea0eb443/140x140.jpg\", \"width\":140, \"height\":140, \"name\":\"140x140\" }, { \"url\":\"https://a1.images.example/images03/32/9db4b3b7090b4d589922df6eea0eb443/70x70.jpg\", \"width\":70, \"height\":70, \"name\":\"70x70\" }, { \"url\":\"https://a1.images.example/images03/32/9db4b3b7090b4d589922df6eea0eb443/50x50.jpg\", \"width\":50, \"height\":50, \"name\":\"50x50\" } ], \"username\":\"sampleuser7\", \"profileId\":27185697, \"age\":29, \"gender\":\"Male\", \"birthDate\":\"1984-03-13T00:00:00.0000000\", \"isUnowned\":false, \"createDate\":\"2013-03-22T05:48:52.6200000+00:00\", \"profileImageAlbumId\":82556, \"objectVersion\":2230989518, \"isVerified\":false, \"profileImageId\":8876096, \"streamImageAlbumId\":84950, \"coverImageUrls\":[ { \"url\":\"https://a2.images.example/images03/35/ae9776d5715a4a03a482bcd375ab2b05/full.jpg\", \"width\":960, \"height\":640, \"name\":\"full\" }, { \"url\":\"https://a2.images.example/images03/35/ae9776d5715a4a03a482bcd375ab2b05/600x600.jpg\", \"width\":600, \"height\":400, \"name\":\"600x600\" }, { \"url\":\"https://a2.images.example/images03/35/ae9776d5715a4a03a482bcd375ab2b05/300x300.jpg\", \"width\":300, \"height\":200, \"name\":\"300x300\" }, { \"url\":\"https://a2.images.example/images03/35/ae9776d5715a4a03a482bcd375ab2b05/140x140.jpg\", \"width\":140, \"height\":93, \"name\":\"140x140\" }, { \"url\":\"https://a2.images.example/images03/35/ae9776d5715a4a03a482bcd375ab2b05/70x70.jpg\", \"width\":70, \"height\":46, \"name\":\"70x70\" }, { \"url\":\"https://a2.images.example/images03/35/ae9776d5715a4a03a482bcd375ab2b05/50x50.jpg\", \"width\":50, \"height\":33, \"name\":\"50x50\" } ], \"isHidden\":false, \"lastModifiedDate\":\"2013-06-18T17:30:43.3600000-07:00\", \"fullName\":\"Sample User\", \"isCaptchaMuted\":false, \"ownerLoginId\":2740858 }";
	    ProfileDto profile = JsonTestingSerializer.fromJson(getContext(), profileDtoJson, ProfileDto.class);
	    // coverImageUrls also holds six entries but is not checked here.
	    Assertions.assertNonNullItems(6, profile.profileImageUrls);
	    
	    // An envelope whose fields sit under data. The assertion reaches content through
	    // status.data, so data must have been filled from the nested object.
	    String statusPostJson = "{ \"data\":{ \"content\":\"status check\" }, \"entityType\":\"status\", \"entityKey\":\"status_profile_27185697_fa4151ccff5b4c07b2f07023f931f799\" }";
	    StatusPostContainerDto status = JsonTestingSerializer.fromJson(getContext(), statusPostJson, StatusPostContainerDto.class);
	    assertNotNull(status.data.content);
	    
	    // An envelope with entityType and entityKey but no data object, parsed as a ProfileDto.
	    String noDataProfileJson = "{ \"entityType\":\"profile\", \"entityKey\":\"profile_75211113\" }";
	    ProfileDto noProfileData = JsonTestingSerializer.fromJson(getContext(), noDataProfileJson, ProfileDto.class);
	    // The parse must finish without throwing, and fields absent from the JSON, such as
	    // fullName, stay null.
	    assertNull(noProfileData.fullName);
	}
}
