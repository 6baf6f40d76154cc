/*
 * Checks that a JSON object keyed by entity key deserializes into ConnectionStatusCollectionDto.
 * Each value must become a ConnectionStatusDto with its enum states and timestamps parsed.
 */
package com.soltatro.spacerock.models.connect;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

import org.joda.time.DateTime;

public class ConnectionStatusConnectionDtoTest extends AndroidTestCase {
  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testSerialization() {
    // One entry keyed profile_3000000, whose state strings Connected and Pending must map through
    // SerializedName to CONNECTED and PENDING.
    String json = "{\n    \"profile_3000000\": {\n" + "        \"fromEntity\": \"profile_36000000\",\n"
        + "        \"outboundState\": \"Connected\",\n" + "        \"toEntity\": \"profile_3000000\",\n"
        + "        \"inboundCreateDateTime\": \"2012-11-22T23:19:29.0100000-08:00\",\n"
        + "        \"inboundState\": \"Pending\",\n" + "        \"outboundCreateDateTime\": \"2012-06-27T15:38:45.5000000-07:00\"\n"
        + "    }\n" + "}\n";

    ConnectionStatusCollectionDto dto = JsonTestingSerializer.fromJson(getContext(), json,
        ConnectionStatusCollectionDto.class);
    // Exactly one entry: the outer key becomes the map key, not a field of the status.
    assertEquals(1, dto.size());
    assertTrue(dto.containsKey("profile_3000000"));
    ConnectionStatusDto status = dto.get("profile_3000000");
    assertNotNull(status);
    assertEquals("profile_36000000", status.fromEntity);
    assertEquals(ConnectionStateDto.CONNECTED, status.outboundState);
    assertEquals("profile_3000000", status.toEntity);
    assertEquals(ConnectionStateDto.PENDING, status.inboundState);
    // Timestamps are compared with DateTime values built from the same strings, which carry seven
    // fractional digits and an offset.
    assertEquals(new DateTime("2012-11-22T23:19:29.0100000-08:00"), status.inboundCreateDateTime);
    assertEquals(new DateTime("2012-06-27T15:38:45.5000000-07:00"), status.outboundCreateDateTime);
  }
}
