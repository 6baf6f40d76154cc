/*
 * Checks that a full JSON profile turns into a PeopleBrowseProfileDto, filling both the fields
 * inherited from ProfileDto and the two fields the subclass adds. The single test builds one large
 * literal and hands it to JsonTestingSerializer together with the test Context and the target
 * class. It then spot-checks a few values from each level of nesting. setUp and tearDown add
 * nothing beyond the AndroidTestCase base, so no state is shared between runs.
 */
package com.soltatro.spacerock.models.peoplebrowse;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;

public class PeopleBrowseProfileDtoTest extends AndroidTestCase {
    /**
     * Only defers to AndroidTestCase. No fixtures are built here because the test method creates
     * its own input and result locally.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Mirrors setUp: nothing is held between tests, so there is nothing to release beyond what the
     * base class handles.
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Deserializes one fully populated profile and asserts only a sample of it. The checks cover
     * two top-level strings, the image array's length and last entry, the roles string, one value
     * from the nested details object and the presence of the connections object. Most other keys,
     * such as the ids, flags, dates, cover images, location hierarchy and counters, are present
     * only so that a realistic payload is parsed. Nothing compares their values, so a change that
     * breaks their mapping would not fail this test.
     */
    public void testDeserialization() {
        // The literal is built by string concatenation. The spaces inside each piece are JSON
        // whitespace and do not affect parsing. The commas separating members sit inside the
        // quoted pieces, so removing or reordering a line means moving its comma too, or the text
        // stops being valid JSON. The profileImageUrls array has five entries ordered from largest
        // to smallest, and the count and index in the assertions below depend on that. The details
        // and connections objects near the end feed the two fields PeopleBrowseProfileDto declares
        // itself.
        final String json = "{" +
                "    \"profileId\": 10835," +
                "    \"entityKey\": \"profile_10835\"," +
                "    \"ownerLoginId\": 43," +
                "    \"isUnowned\": false," +
                "    \"username\": \"jdoe\"," +
                "    \"fullName\": \"John Doe\"," +
                "    \"gender\": \"Male\"," +
                "    \"birthDate\": \"1986-07-06T00:00:00.0000000\"," +
                "    \"age\": 27," +
                "    \"isMinor\": false," +
                "    \"visibility\": \"Private\"," +
                "    \"profilePlaylistId\": 8," +
                "    \"profileImageAlbumId\": 114," +
                "    \"profileImageId\": 21413," +
                "    \"profileImageUrls\": [" +
                "        {" +
                "            \"name\": \"full\"," +
                "            \"url\": \"http://images.example/images01/1/b6898e260c0a4efc9afdd9033de946d3/full.jpg\"," +
                "            \"height\": 960," +
                "            \"width\": 960" +
                "        }," +
                "        {" +
                "            \"name\": \"600x600\"," +
                "            \"url\": \"http://images.example/images01/1/b6898e260c0a4efc9afdd9033de946d3/600x600.jpg\"," +
                "            \"height\": 600," +
                "            \"width\": 600" +
                "        }," +
                "        {" +
                "            \"name\": \"300x300\"," +
                "            \"url\": \"http://images.example/images01/1/b6898e260c0a4efc9afdd9033de946d3/300x300.jpg\"," +
                "            \"height\": 300," +
                "            \"width\": 300" +
                "        }," +
                "        {" +
                "            \"name\": \"140x140\"," +
                "            \"url\": \"http://images.example/images01/1/b6898e260c0a4efc9afdd9033de946d3/140x140.jpg\"," +
                "            \"height\": 140," +
                "            \"width\": 140" +
                "        }," +
                "        {" +
                "            \"name\": \"70x70\"," +
                "            \"url\": \"http://images.example/images01/1/b6898e260c0a4efc9afdd9033de946d3/70x70.jpg\"," +
                "            \"height\": 70," +
                "            \"width\": 70" +
                "        }" +
                "    ]," +
                "    \"coverPlaylistId\": 9," +
                "    \"coverImageAlbumId\": 115," +
                "    \"coverImageId\": 21437," +
                "    \"coverImageUrls\": [" +
                "        {" +
                "            \"name\": \"full\"," +
                "            \"url\": \"http://images.example/images01/2/28f8a81649c548a7b180843fa045cfdb/full.jpg\"," +
                "            \"height\": 993," +
                "            \"width\": 1605" +
                "        }," +
                "        {" +
                "            \"name\": \"600x600\"," +
                "            \"url\": \"http://images.example/images01/2/28f8a81649c548a7b180843fa045cfdb/600x600.jpg\"," +
                "            \"height\": 371," +
                "            \"width\": 600" +
                "        }," +
                "        {" +
                "            \"name\": \"300x300\"," +
                "            \"url\": \"http://images.example/images01/2/28f8a81649c548a7b180843fa045cfdb/300x300.jpg\"," +
                "            \"height\": 185," +
                "            \"width\": 300" +
                "        }," +
                "        {" +
                "            \"name\": \"140x140\"," +
                "            \"url\": \"http://images.example/images01/2/28f8a81649c548a7b180843fa045cfdb/140x140.jpg\"," +
                "            \"height\": 86," +
                "            \"width\": 140" +
                "        }," +
                "        {" +
                "            \"name\": \"70x70\"," +
                "            \"url\": \"http://images.example/images01/2/28f8a81649c548a7b180843fa045cfdb/70x70.jpg\"," +
                "            \"height\": 43," +
                "            \"width\": 70" +
                "        }" +
                "    ]," +
                "    \"streamImageAlbumId\": 500," +
                "    \"streamPlaylistId\": 29," +
                "    \"isVerified\": false," +
                "    \"preferredCulture\": \"en-US\"," +
                "    \"isPermaMuted\": false," +
                "    \"isCaptchaMuted\": false," +
                "    \"isLockedOut\": false," +
                "    \"isHidden\": false," +
                "    \"isTVConnected\": false," +
                "    \"roles\": \"Designer\"," +
                "    \"primarySystemRole\": \"None\"," +
                "    \"secondarySystemRole\": \"None\"," +
                "    \"objectVersion\": 2184568," +
                "    \"createDate\": \"2012-10-04T18:29:00.9600000+00:00\"," +
                "    \"lastModifiedDate\": \"2013-05-28T17:49:12.4400000-07:00\"," +
                "    \"details\": {" +
                "        \"profileId\": 10835," +
                "        \"fields\": [" +
                "            \"residenceLocationId\"," +
                "            \"aboutMe\"," +
                "            \"residenceLocation\"" +
                "        ]," +
                "        \"aboutMe\": \"Hello world.\"," +
                "        \"tags\": {}," +
                "        \"residenceLocationId\": 673415," +
                "        \"residenceLocation\": {" +
                "            \"locationId\": 673415," +
                "            \"entityKey\": \"location_673415\"," +
                "            \"locationType\": \"City\"," +
                "            \"locationName\": \"Beverly Hills\"," +
                "            \"latitude\": 34.0701604543504," +
                "            \"longitude\": -118.397399144451," +
                "            \"culture\": \"en-US\"," +
                "            \"countryCode\": \"US\"," +
                "            \"languageCode\": \"EN\"," +
                "            \"locationNameWithHierarchy\": \"Beverly Hills, CA\"," +
                "            \"hierarchy\": [" +
                "                {" +
                "                    \"relatedLocationId\": 209," +
                "                    \"relatedLocationType\": \"Country\"," +
                "                    \"relatedLocationName\": \"United States\"," +
                "                    \"relatedLocationCode\": \"US\"," +
                "                    \"relationshipType\": \"BelongsTo\"" +
                "                }," +
                "                {" +
                "                    \"relatedLocationId\": 2026," +
                "                    \"relatedLocationType\": \"RegionLevel1\"," +
                "                    \"relatedLocationName\": \"California\"," +
                "                    \"relatedLocationCode\": \"CA\"," +
                "                    \"relationshipType\": \"BelongsTo\"" +
                "                }," +
                "                {" +
                "                    \"relatedLocationId\": 18544," +
                "                    \"relatedLocationType\": \"RegionLevel2\"," +
                "                    \"relatedLocationName\": \"Los Angeles\"," +
                "                    \"relationshipType\": \"BelongsTo\"" +
                "                }," +
                "                {" +
                "                    \"relatedLocationId\": 6053594," +
                "                    \"relatedLocationType\": \"DMA\"," +
                "                    \"relatedLocationName\": \"Los Angeles CA\"," +
                "                    \"relationshipType\": \"BelongsTo\"" +
                "                }," +
                "                {" +
                "                    \"relatedLocationId\": 6054991," +
                "                    \"relatedLocationType\": \"Metro\"," +
                "                    \"relatedLocationName\": \"Los Angeles-Long Beach-Santa Ana, CA\"," +
                "                    \"relationshipType\": \"BelongsTo\"" +
                "                }" +
                "            ]" +
                "        }," +
                "        \"objectVersion\": 414667," +
                "        \"lastModifiedDateTime\": \"2013-01-14T14:34:59.1800000-08:00\"," +
                "        \"createDateTime\": \"2012-10-04T11:29:02.0100000-07:00\"," +
                "        \"aboutMeWithLinks\": \"Hello world.\"" +
                "    }," +
                "    \"counters\": {" +
                "        \"outbound\": 37," +
                "        \"inbound\": 23" +
                "    }," +
                "    \"connections\": {" +
                "        \"fromEntity\": \"profile_10832\"," +
                "        \"toEntity\": \"profile_10835\"," +
                "        \"outboundState\": \"Pending\"," +
                "        \"outboundCreateDateTime\": \"2013-09-11T13:21:11.9600000-07:00\"," +
                "        \"inboundState\": \"Connected\"," +
                "        \"inboundCreateDateTime\": \"2013-03-01T19:38:04.2600000-08:00\"" +
                "    }" +
                "}";

        // getContext() supplies the Context the serializer helper takes. Passing the subclass
        // literal means details and connections are mapped as well as the ProfileDto fields.
        PeopleBrowseProfileDto profile = JsonTestingSerializer.fromJson(getContext(), json, PeopleBrowseProfileDto.class);

        // A plain string field inherited from ProfileDto. A mismatch here points at top-level
        // field mapping rather than at the nested objects.
        assertEquals("jdoe", profile.username);
        assertEquals("John Doe", profile.fullName);
        // The 5 matches the number of entries in profileImageUrls in the literal. Adding or
        // removing an image entry means updating this count and the index on the next line.
        Assertions.assertNonNullItems(5, profile.profileImageUrls);
        // Index 4 is the fifth and last entry, the 70x70 one, so this also confirms that the array
        // order from the JSON is kept.
        assertEquals("http://images.example/images01/1/b6898e260c0a4efc9afdd9033de946d3/70x70.jpg", profile.profileImageUrls[4].url);
        // roles arrives as the plain string "Designer" in the JSON, and the test expects that same
        // string, not a PeopleBrowseProfileRole constant.
        assertEquals("Designer", profile.roles);
        // details is declared on PeopleBrowseProfileDto itself, so a null here means the object
        // under the "details" key was not mapped at all.
        assertNotNull(profile.details);
        // aboutMe is read from inside the nested details object, showing that its fields are
        // filled and not just the reference.
        assertEquals("Hello world.", profile.details.aboutMe);
        // Only presence is checked for connections; none of its states or entity keys are
        // compared.
        assertNotNull(profile.connections);

    }
}
