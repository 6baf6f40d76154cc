/*
 * Checks that a sample details response deserializes into ProfileDetailsDto. The JSON string is
 * parsed by JsonTestingSerializer with the test context, and a few fields are compared against
 * their source values.
 */
package com.soltatro.spacerock.models.profiles;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class ProfileDetailsDtoTest extends MySpaceTestCase {

  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testDeserialization() {
    // The sample includes keys with no matching field, such as fields, tags, residenceLocationId,
    // createDateTime and hasLiveStreams, so a pass also shows that extra keys don't stop
    // deserialization. The fields list names topFriendsProfileIds and topFriendsProfileEntityKeys,
    // yet the body has neither key. connectionCounts (328 inbound, 419 outbound) and objectVersion
    // are present but not asserted.
    String json = "{\n"
        + "  \"profileId\": 31000000,\n"
        + "  \"fields\": [\n"
        + "    \"aboutMe\",\n"
        + "    \"residenceLocationId\",\n"
        + "    \"residenceLocation\",\n"
        + "    \"websiteUri\",\n"
        + "    \"biography\",\n"
        + "    \"topFriendsProfileIds\",\n"
        + "    \"topFriendsProfileEntityKeys\"\n"
        + "  ],\n"
        + "  \"tags\": {\n"
        + "    \n"
        + "  },\n"
        + "  \"aboutMe\": \"This is about me.\",\n"
        + "  \"residenceLocationId\": 3685807,\n"
        + "  \"residenceLocation\": {\n"
        + "    \"locationId\": 3685807,\n"
        + "    \"entityKey\": \"location_3685807\",\n"
        + "    \"locationType\": \"PostalCode\",\n"
        + "    \"locationName\": \"90189\",\n"
        + "    \"latitude\": 34.05222,\n"
        + "    \"longitude\": -118.24278,\n"
        + "    \"culture\": \"en-US\",\n"
        + "    \"countryCode\": \"US\",\n"
        + "    \"languageCode\": \"EN\",\n"
        + "    \"locationNameWithHierarchy\": \"Los Angeles, CA\",\n"
        + "    \"hierarchy\": [\n"
        + "      {\n"
        + "        \"relatedLocationId\": 209,\n"
        + "        \"relatedLocationType\": \"Country\",\n"
        + "        \"relatedLocationName\": \"United States\",\n"
        + "        \"relatedLocationCode\": \"US\",\n"
        + "        \"relationshipType\": \"BelongsTo\"\n"
        + "      },\n"
        + "      {\n"
        + "        \"relatedLocationId\": 2026,\n"
        + "        \"relatedLocationType\": \"RegionLevel1\",\n"
        + "        \"relatedLocationName\": \"California\",\n"
        + "        \"relatedLocationCode\": \"CA\",\n"
        + "        \"relationshipType\": \"BelongsTo\"\n"
        + "      },\n"
        + "      {\n"
        + "        \"relatedLocationId\": 18544,\n"
        + "        \"relatedLocationType\": \"RegionLevel2\",\n"
        + "        \"relatedLocationName\": \"Los Angeles\",\n"
        + "        \"relationshipType\": \"BelongsTo\"\n"
        + "      },\n"
        + "      {\n"
        + "        \"relatedLocationId\": 673460,\n"
        + "        \"relatedLocationType\": \"City\",\n"
        + "        \"relatedLocationName\": \"Los Angeles\",\n"
        + "        \"relationshipType\": \"BelongsTo\"\n"
        + "      },\n"
        + "      {\n"
        + "        \"relatedLocationId\": 6053594,\n"
        + "        \"relatedLocationType\": \"DMA\",\n"
        + "        \"relatedLocationName\": \"Los Angeles CA\",\n"
        + "        \"relationshipType\": \"BelongsTo\"\n"
        + "      },\n"
        + "      {\n"
        + "        \"relatedLocationId\": 6054991,\n"
        + "        \"relatedLocationType\": \"Metro\",\n"
        + "        \"relatedLocationName\": \"Los Angeles-Long Beach-Santa Ana, CA\",\n"
        + "        \"relationshipType\": \"BelongsTo\"\n"
        + "      }\n"
        + "    ]\n"
        + "  },\n"
        + "  \"objectVersion\": 1109371,\n"
        + "  \"lastModifiedDateTime\": \"2013-01-09T16:49:58.5000000-08:00\",\n"
        + "  \"createDateTime\": \"2012-06-19T14:25:49.9500000-07:00\",\n"
        + "  \"connectionCounts\": {\n"
        + "    \"inbound\": 328,\n"
        + "    \"outbound\": 419\n"
        + "  },\n"
        + "  \"hasRadio\": true,\n"
        + "  \"hasLiveStreams\": false,\n"
        + "  \"isViewingProfileAccessible\": true\n"
        + "}";
    
    // getContext comes from the base test case; the serializer takes it along with the JSON text
    // and the target class.
    ProfileDetailsDto dto = JsonTestingSerializer.fromJson(getContext(), json, ProfileDetailsDto.class);

    // Both booleans are true in the JSON, so a key mismatch would leave the default false and fail
    // here.
    assertEquals(true, dto.hasRadio);
    assertEquals(true, dto.isViewingProfileAccessible);
    // Compared as the exact string, which confirms the value is stored unparsed with its
    // fractional seconds and offset.
    assertEquals("2013-01-09T16:49:58.5000000-08:00", dto.lastModifiedDateTime);
    // Only presence is checked; none of the nested location values, such as the six hierarchy
    // entries, are compared.
    assertNotNull(dto.residenceLocation);
    // A plain string field; if the key failed to match, it would stay null and the comparison
    // would fail.
    assertEquals("This is about me.", dto.aboutMe);
  }

}
