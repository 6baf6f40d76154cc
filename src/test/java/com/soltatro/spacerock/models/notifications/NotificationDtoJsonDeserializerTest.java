/*
 * Checks that NotificationDtoJsonDeserializerImpl turns a parsed notification JSON tree into a
 * NotificationDto, with all its collaborators replaced by Mockito mocks. The test parses a fixed
 * JSON string with Gson's JsonParser. It stubs the JsonSerializer mock to return prepared objects
 * for the profile, profile-array and enum conversions, and stubs the resource deserializer to
 * return a marker string. It then asserts that the DTO holds those stubbed objects along with
 * values read directly from the JSON, and that the resource deserializer ran exactly once for the
 * Profile type. Mocks are re-created in setUp before each test, so every run builds a fresh
 * target.
 */
package com.soltatro.spacerock.models.notifications;

import android.test.AndroidTestCase;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.notifications.NotificationResourceType;

import org.joda.time.DateTime;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * JUnit 3 style through AndroidTestCase: setUp is overridden rather than annotated, and test
 * methods are found by their "test" prefix.
 */
public class NotificationDtoJsonDeserializerTest extends AndroidTestCase {

    /**
     * Stands in for the string-to-object converter the implementation uses, so each conversion
     * returns a prepared object instead of really parsing the nested JSON.
     */
    @Mock private JsonSerializer serializer;
    /**
     * Never stubbed, so any call the implementation makes on it returns Mockito's defaults (null
     * for objects), and the test makes no assertion on the data field.
     */
    @Mock private NotificationDataDeserializer dataDeserializer;
    /**
     * Stubbed in the test to return a marker string for Profile resources, then verified to have
     * been called exactly once.
     */
    @Mock private NotificationResourceDeserializer resourceDeserializer;
    /**
     * Passed only because Gson's deserialize signature requires it; it has no stubs, so any call
     * on it returns Mockito defaults.
     */
    @Mock private JsonDeserializationContext context;

    /**
     * One notification of type ConnectProfile with resourceType Profile, two subjects, resource
     * and resourceOwner objects, a string id "38620410", renderTime 38621871, a UTC publishDate
     * with milliseconds, previouslyViewed true and a data array of two empty objects. The contents
     * of the profile objects do not affect the result, because their conversion is stubbed.
     */
    private String notificationJson = "{\"partial\":\"connect/connectProfile\",\"options\":{},\"subjects\":[{\"profileId\":16,\"entityKey\":\"profile_16\",\"ownerLoginId\":16,\"isUnowned\":false,\"artistId\":28572,\"username\":\"alex\",\"fullName\":\"Alex Sample\",\"gender\":\"Male\",\"birthDate\":\"1965-08-20T00:00:00.0000000\",\"age\":48,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":2,\"profileImageAlbumId\":25,\"profileImageId\":28,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/1/cae092e4413042e7994f9d15de7b7201/full.jpg\",\"height\":170,\"width\":170},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/1/cae092e4413042e7994f9d15de7b7201/600x600.jpg\",\"height\":170,\"width\":170},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/1/cae092e4413042e7994f9d15de7b7201/300x300.jpg\",\"height\":170,\"width\":170},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/1/cae092e4413042e7994f9d15de7b7201/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/1/cae092e4413042e7994f9d15de7b7201/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":3,\"coverImageAlbumId\":26,\"coverImageId\":29,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/2/511d1341be0147af814ae1debc4fdd9c/full.jpg\",\"height\":768,\"width\":1024},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/2/511d1341be0147af814ae1debc4fdd9c/600x600.jpg\",\"height\":450,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/2/511d1341be0147af814ae1debc4fdd9c/300x300.jpg\",\"height\":225,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/2/511d1341be0147af814ae1debc4fdd9c/140x140.jpg\",\"height\":105,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/2/511d1341be0147af814ae1debc4fdd9c/70x70.jpg\",\"height\":52,\"width\":70}],\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"roles\":\"Musician\",\"primarySystemRole\":\"Musician\",\"secondarySystemRole\":\"None\",\"objectVersion\":2183667,\"createDate\":\"2012-10-04T00:07:12.5700000+00:00\",\"lastModifiedDate\":\"2013-05-28T17:48:57.1600000-07:00\"},{\"profileId\":13610,\"entityKey\":\"profile_13610\",\"ownerLoginId\":330,\"isUnowned\":false,\"username\":\"sam\",\"fullName\":\"Sam Example\",\"gender\":\"Male\",\"birthDate\":\"1983-06-14T00:00:00.0000000\",\"age\":30,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":17,\"profileImageAlbumId\":626,\"profileImageId\":55305,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/1/47d5b85b0bb64ed9ba94bbcb6835c40e/full.jpg\",\"height\":1017,\"width\":1017},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/1/47d5b85b0bb64ed9ba94bbcb6835c40e/600x600.jpg\",\"height\":600,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/1/47d5b85b0bb64ed9ba94bbcb6835c40e/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/1/47d5b85b0bb64ed9ba94bbcb6835c40e/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/1/47d5b85b0bb64ed9ba94bbcb6835c40e/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":18,\"coverImageAlbumId\":627,\"coverImageId\":55306,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/2/48260e72c03b46638c354852947006ad/full.jpg\",\"height\":1200,\"width\":1600},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/2/48260e72c03b46638c354852947006ad/600x600.jpg\",\"height\":450,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/2/48260e72c03b46638c354852947006ad/300x300.jpg\",\"height\":225,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/2/48260e72c03b46638c354852947006ad/140x140.jpg\",\"height\":105,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/2/48260e72c03b46638c354852947006ad/70x70.jpg\",\"height\":52,\"width\":70}],\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"primarySystemRole\":\"None\",\"secondarySystemRole\":\"None\",\"objectVersion\":2188673,\"createDate\":\"2013-01-11T02:38:02.0200000+00:00\",\"lastModifiedDate\":\"2013-08-16T17:41:18.1800000-07:00\"}],\"resource\":{\"profileId\":10829,\"entityKey\":\"profile_10829\",\"ownerLoginId\":37,\"isUnowned\":false,\"artistId\":28558,\"username\":\"chris\",\"fullName\":\"Chris Demo\",\"gender\":\"Male\",\"birthDate\":\"1985-08-05T00:00:00.0000000\",\"age\":28,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":3,\"profileImageAlbumId\":49,\"profileImageId\":21444,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/full.jpg\",\"height\":536,\"width\":536},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/600x600.jpg\",\"height\":536,\"width\":536},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":4,\"coverImageAlbumId\":50,\"coverImageId\":21726,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/full.jpg\",\"height\":1365,\"width\":2048},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/600x600.jpg\",\"height\":399,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/300x300.jpg\",\"height\":199,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/140x140.jpg\",\"height\":93,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/70x70.jpg\",\"height\":46,\"width\":70}],\"streamImageAlbumId\":161,\"streamPlaylistId\":14,\"profileSongId\":48915,\"profileSongReleaseId\":53793,\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"roles\":\"Musician,Actor\",\"primarySystemRole\":\"Musician\",\"secondarySystemRole\":\"None\",\"objectVersion\":2188333,\"createDate\":\"2012-10-04T13:57:58.3900000+00:00\",\"lastModifiedDate\":\"2013-07-01T14:27:39.5800000-07:00\"},\"resourceOwner\":{\"profileId\":10829,\"entityKey\":\"profile_10829\",\"ownerLoginId\":37,\"isUnowned\":false,\"artistId\":28558,\"username\":\"chris\",\"fullName\":\"Chris Demo\",\"gender\":\"Male\",\"birthDate\":\"1985-08-05T00:00:00.0000000\",\"age\":28,\"isMinor\":false,\"visibility\":\"Public\",\"profilePlaylistId\":3,\"profileImageAlbumId\":49,\"profileImageId\":21444,\"profileImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/full.jpg\",\"height\":536,\"width\":536},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/600x600.jpg\",\"height\":536,\"width\":536},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/300x300.jpg\",\"height\":300,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/140x140.jpg\",\"height\":140,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/3/65d84e4a054848c3aaf8eb13e80996b8/70x70.jpg\",\"height\":70,\"width\":70}],\"coverPlaylistId\":4,\"coverImageAlbumId\":50,\"coverImageId\":21726,\"coverImageUrls\":[{\"name\":\"full\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/full.jpg\",\"height\":1365,\"width\":2048},{\"name\":\"600x600\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/600x600.jpg\",\"height\":399,\"width\":600},{\"name\":\"300x300\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/300x300.jpg\",\"height\":199,\"width\":300},{\"name\":\"140x140\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/140x140.jpg\",\"height\":93,\"width\":140},{\"name\":\"70x70\",\"url\":\"http://images.example/images01/3/986c245802cc4ec1a2d6a9ae4ee1d489/70x70.jpg\",\"height\":46,\"width\":70}],\"streamImageAlbumId\":161,\"streamPlaylistId\":14,\"profileSongId\":48915,\"profileSongReleaseId\":53793,\"isVerified\":false,\"preferredCulture\":\"en-US\",\"isPermaMuted\":false,\"isCaptchaMuted\":false,\"isLockedOut\":false,\"isHidden\":false,\"isTVConnected\":false,\"roles\":\"Musician,Actor\",\"primarySystemRole\":\"Musician\",\"secondarySystemRole\":\"None\",\"objectVersion\":2188333,\"createDate\":\"2012-10-04T13:57:58.3900000+00:00\",\"lastModifiedDate\":\"2013-07-01T14:27:39.5800000-07:00\"},\"profileId\":10829,\"notificationType\":\"ConnectProfile\",\"count\":2,\"renderTime\":38621871,\"publishDate\":\"2013-08-22T00:17:51.383Z\",\"id\":\"38620410\",\"previouslyViewed\":true,\"data\":[{},{}],\"isValid\":true, \"resourceType\":\"Profile\" }";
    /**
     * Declared as the interface type, so the test goes only through the deserialize contract and
     * not through implementation details.
     */
    private NotificationDtoJsonDeserializer target;

    @Override
    protected void setUp() throws Exception {
        // Runs AndroidTestCase's own setup first, before any test state is built.
        super.setUp();
        // Must come before the target is constructed; otherwise the @Mock fields are still null
        // and the implementation would receive null collaborators.
        MockitoAnnotations.initMocks(this);
        // Constructor order is serializer, resource deserializer, data deserializer, which differs
        // from the field order above, so swapping the last two would pass the wrong mocks.
        target = new NotificationDtoJsonDeserializerImpl(serializer, resourceDeserializer, dataDeserializer);
    }

    public void testDeserialize() {
        // A plain string used as a marker: if result.resource equals it at the end, the field
        // holds exactly what the resource deserializer returned.
        final String resource = "Resource";
        JsonParser parser = new JsonParser();
        // Produces the same JsonElement tree that Gson passes to a registered JsonDeserializer.
        JsonElement json = parser.parse(notificationJson);

        // New, otherwise empty instances; the assertions only need the implementation to pass
        // these exact objects through.
        final ProfileDto resourceOwner = new ProfileDto();
        final ProfileDto[] subjects = { new ProfileDto(), new ProfileDto() };

        // Both arguments use matchers because Mockito does not allow raw values and matchers in
        // the same stubbed call. The eq(ProfileDto.class) argument keeps this stub apart from the
        // array stub below, so any String converted to a single ProfileDto returns resourceOwner.
        Mockito.doReturn(resourceOwner).when(serializer).fromJson(Matchers.any(String.class), Matchers.eq(ProfileDto.class));
        // Matches only when the implementation passes exactly the text ConnectProfile; any other
        // argument returns null from the mock and the notificationType assertion fails.
        Mockito.doReturn(NotificationType.ConnectProfile).when(serializer).fromJson("ConnectProfile", NotificationType.class);
        // Likewise matches only the text Profile. If it does not match, a null resource type
        // reaches the stub below, which then does not fire.
        Mockito.doReturn(NotificationResourceType.Profile).when(serializer).fromJson("Profile", NotificationResourceType.class);
        // Any String converted to ProfileDto[] yields the prepared two-element subjects array.
        Mockito.doReturn(subjects).when(serializer).fromJson(Matchers.any(String.class), Matchers.eq(ProfileDto[].class));
        // Returns the marker only for the Profile type; any other type gets null, which
        // assertNotNull later catches.
        Mockito.doReturn(resource).when(resourceDeserializer).deserialize(Matchers.eq(NotificationResourceType.Profile), Matchers.any(String.class));

        // The class argument and the context are what Gson would supply; the implementation's
        // result depends on the stubs set above.
        NotificationDto result = target.deserialize(json, NotificationDto.class, context);

        // times(1) fails the test if the resource is deserialized zero times or more than once,
        // for example if resourceOwner were routed through the resource deserializer as well.
        Mockito.verify(resourceDeserializer, Mockito.times(1)).deserialize(Matchers.eq(NotificationResourceType.Profile), Matchers.any(String.class));

        // Passes when the object returned by the single-profile stub reaches resourceOwner.
        assertEquals(resourceOwner, result.resourceOwner);
        // Checked before the array itself so that a wrong count gives a clearer failure message.
        assertEquals(subjects.length, result.subjects.length);
        // JUnit 3's assertEquals(Object, Object) relies on equals, which for arrays is reference
        // identity, so this passes only if the implementation stores the very array the serializer
        // returned and not a copy.
        assertEquals(subjects, result.subjects);
        // The id is a JSON string in the fixture and must remain a String, "38620410".
        assertEquals("38620410", result.id);
        // Read straight from the JSON number, with no stub involved.
        assertEquals(38621871, result.renderTime);
        assertEquals(NotificationType.ConnectProfile, result.notificationType);
        // Compares epoch milliseconds rather than DateTime objects, because Joda's DateTime.equals
        // also compares the chronology and zone, which the implementation may set differently for
        // the same instant.
        assertEquals(DateTime.parse("2013-08-22T00:17:51.383Z").getMillis(), result.publishDate.getMillis());
        // Read directly from the boolean previouslyViewed field of the fixture.
        assertEquals(true, result.previouslyViewed);
        // Separates a missing resource from a wrong one, so the equality check below fails only
        // for a mismatched value.
        assertNotNull(result.resource);
        assertEquals(resource, result.resource);
    }
}
