/*
 * Deserializes a two-entry connections JSON document into ExternalConnectionsDto and checks that
 * the array length and the second entry's provider, externalId and loginId are read back
 * correctly.
 */
package com.soltatro.spacerock.models.settings;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class ExternalConnectionDtoTest extends MySpaceTestCase {
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testDeserialization() {
        // Each entry carries externallyFetchedData and createdDate, which ExternalConnectionDto
        // does not declare, so the test also requires the parser to skip unknown keys without
        // failing.
        String json = "{" +
            "\"connections\":[" +
            "{" +
            "\"provider\":\"MySpaceOriginal\"," +
            "\"externalId\":\"391639201\"," +
            "\"loginId\":24," +
            "\"externallyFetchedData\":\"<token />\"," +
            "\"createdDate\":\"2013-04-04T11:28:00.0000000\"" +
            "}," +
            "{" +
            "\"provider\":\"Twitter\"," +
            "\"externalId\":\"12345\"," +
            "\"loginId\":24," +
            "\"externallyFetchedData\":\"<token><token>something</token><secret>something</secret></token>\"," +
            "\"createdDate\":\"2013-08-19T14:46:00.0000000\"" +
            "}" +
            "]" +
        "}";

        ExternalConnectionsDto connections = JsonTestingSerializer.fromJson(this.getContext(), json, ExternalConnectionsDto.class);

        assertNotNull(connections);
        assertNotNull(connections.connections);
        assertEquals(2, connections.connections.length);

        // Index 1 is the second object in the array, so this also checks that element order is
        // kept.
        ExternalConnectionDto twitterConnection = connections.connections[1];

        assertEquals("Twitter", twitterConnection.provider);
        assertEquals("12345", twitterConnection.externalId);
        // loginId arrives as a JSON number and lands in the int field.
        assertEquals(24, twitterConnection.loginId);
    }
}
