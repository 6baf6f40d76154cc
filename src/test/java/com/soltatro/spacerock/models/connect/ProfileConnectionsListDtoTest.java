/*
 * Checks that one JSON page of profile connections, deserialized by JsonTestingSerializer with the
 * test's Android context, fills ProfileConnectionsListDto. The assertions cover the paging fields,
 * the connections array, and the first entry's id and full name. The fixture carries many more
 * fields than are asserted, such as image URL lists, boolean flags, dates and a nested
 * connection-state object. The test therefore also fails if any of those fields makes
 * deserialization throw.
 */
package com.soltatro.spacerock.models.connect;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.Assertions;

public class ProfileConnectionsListDtoTest extends AndroidTestCase {

    /**
     * setUp and tearDown only defer to AndroidTestCase; the test keeps no state between them.
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testDeserialization() {
		// The fixture is one page with start 0, nextStart -1, totalRecords 1 and max 5, and a
		// connections array holding exactly one profile. That profile's own connections key is a
		// single object, not an array, though it shares its name with the outer array.
		String json= "{\n"+
		"    \"start\": 0,\n"+
		"    \"nextStart\": -1,\n"+
		"    \"totalRecords\": 1,\n"+
		"    \"max\": 5,\n"+
		"    \"connections\": [\n"+
		"        {\n"+
		"            \"profileId\": 10842,\n"+
		"            \"entityKey\": \"profile_10842\",\n"+
		"            \"ownerLoginId\": 49,\n"+
		"            \"isUnowned\": false,\n"+
		"            \"username\": \"alexsample\",\n"+
		"            \"fullName\": \"Alex Sample\",\n"+
		"            \"gender\": \"Male\",\n"+
		"            \"birthDate\": \"1979-07-23T00:00:00.0000000\",\n"+
		"            \"age\": 34,\n"+
		"            \"isMinor\": false,\n"+
		"            \"visibility\": \"Public\",\n"+
		"            \"profilePlaylistId\": 211,\n"+
		"            \"profileImageAlbumId\": 135,\n"+
		"            \"profileImageId\": 544,\n"+
		"            \"profileImageEntityKey\": \"image_profile_10842_544\",\n"+
		"            \"profileImageUrls\": [\n"+
		"                {\n"+
		"                    \"name\": \"full\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/0ba8b6d789f044628398e2faa6da356a/full.jpg\",\n"+
		"                    \"height\": 486,\n"+
		"                    \"width\": 486\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"600x600\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/0ba8b6d789f044628398e2faa6da356a/600x600.jpg\",\n"+
		"                    \"height\": 486,\n"+
		"                    \"width\": 486\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"300x300\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/0ba8b6d789f044628398e2faa6da356a/300x300.jpg\",\n"+
		"                    \"height\": 300,\n"+
		"                    \"width\": 300\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"140x140\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/0ba8b6d789f044628398e2faa6da356a/140x140.jpg\",\n"+
		"                    \"height\": 140,\n"+
		"                    \"width\": 140\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"70x70\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/0ba8b6d789f044628398e2faa6da356a/70x70.jpg\",\n"+
		"                    \"height\": 70,\n"+
		"                    \"width\": 70\n"+
		"                }\n"+
		"            ],\n"+
		"            \"coverPlaylistId\": 210,\n"+
		"            \"coverImageAlbumId\": 134,\n"+
		"            \"coverImageId\": 543,\n"+
		"            \"coverImageEntityKey\": \"image_profile_10842_543\",\n"+
		"            \"coverImageUrls\": [\n"+
		"                {\n"+
		"                    \"name\": \"full\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/76f76efe0cc740ac9b0d88298a9371c7/full.jpg\",\n"+
		"                    \"height\": 768,\n"+
		"                    \"width\": 1024\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"600x600\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/76f76efe0cc740ac9b0d88298a9371c7/600x600.jpg\",\n"+
		"                    \"height\": 450,\n"+
		"                    \"width\": 600\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"300x300\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/76f76efe0cc740ac9b0d88298a9371c7/300x300.jpg\",\n"+
		"                    \"height\": 225,\n"+
		"                    \"width\": 300\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"140x140\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/76f76efe0cc740ac9b0d88298a9371c7/140x140.jpg\",\n"+
		"                    \"height\": 105,\n"+
		"                    \"width\": 140\n"+
		"                },\n"+
		"                {\n"+
		"                    \"name\": \"70x70\",\n"+
		"                    \"url\": \"http://cdn.example/dfsalphaimages01/3/76f76efe0cc740ac9b0d88298a9371c7/70x70.jpg\",\n"+
		"                    \"height\": 52,\n"+
		"                    \"width\": 70\n"+
		"                }\n"+
		"            ],\n"+
		"            \"isVerified\": false,\n"+
		"            \"preferredCulture\": \"en-US\",\n"+
		"            \"isPermaMuted\": false,\n"+
		"            \"isCaptchaMuted\": false,\n"+
		"            \"isLockedOut\": false,\n"+
		"            \"isHidden\": false,\n"+
		"            \"isTVConnected\": false,\n"+
		"            \"primarySystemRole\": \"None\",\n"+
		"            \"secondarySystemRole\": \"None\",\n"+
		"            \"objectVersion\": 2167062,\n"+
		"            \"createDate\": \"2012-10-05T16:21:37.7900000+00:00\",\n"+
		"            \"lastModifiedDate\": \"2013-05-28T17:40:40.6500000-07:00\",\n"+
		"            \"connections\": {\n"+
		"                \"fromEntity\": \"profile_10832\",\n"+
		"                \"toEntity\": \"profile_10842\",\n"+
		"                \"outboundState\": \"Connected\",\n"+
		"                \"outboundCreateDateTime\": \"2013-09-23T16:35:46.9200000-07:00\",\n"+
		"                \"inboundState\": \"Connected\",\n"+
		"                \"inboundCreateDateTime\": \"2013-10-11T10:12:49.3500000-07:00\"\n"+
		"            }\n"+
		"        }\n"+
		"    ]\n"+
		"}";
		
		// getContext comes from AndroidTestCase and is handed to the serializer together with the
		// target class.
		ProfileConnectionsListDto c= JsonTestingSerializer.fromJson(this.getContext(),json, ProfileConnectionsListDto.class);
		
		// Matches nextStart in the fixture, a negative value; start and max are read but never
		// asserted.
		assertEquals(-1, c.nextStart);
		assertEquals(1, c.totalRecords);
		// Called with the count 1 and the array; the index 0 reads below need at least one entry.
		Assertions.assertNonNullItems(1, c.connections);
		// profileId is compared as the number 10842, while entityKey holds the same digits as text
		// and isn't checked.
		assertEquals(10842, c.connections[0].profileId);
		
		// The expected full name is taken verbatim from the fixture's fullName field.
		assertEquals("Alex Sample", c.connections[0].fullName);
		
		assertNotNull(c.connections);

	}
		
}
