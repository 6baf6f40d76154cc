/*
 * Checks that one flat JSON object deserializes into ConnectionStatusDto, with both enum states
 * and both timestamps read from their server spellings.
 */
package com.soltatro.spacerock.models.connect;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

import org.joda.time.DateTime;

public class ConnectionStatusDtoTest extends AndroidTestCase {
  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testSerialization() {
    // Uses NotConnected for the inbound side, the one state whose JSON name is two words.
    String json = "{\n" + "        \"fromEntity\": \"profile_36000000\",\n" + "        \"outboundState\": \"Connected\",\n"
        + "        \"toEntity\": \"profile_3000000\",\n"
        + "        \"inboundCreateDateTime\": \"2012-11-22T23:19:29.0100000-08:00\",\n"
        + "        \"inboundState\": \"NotConnected\",\n"
        + "        \"outboundCreateDateTime\": \"2012-06-27T15:38:45.5000000-07:00\"\n" + "    }";

    ConnectionStatusDto dto = JsonTestingSerializer.fromJson(getContext(), json, ConnectionStatusDto.class);
    assertEquals("profile_36000000", dto.fromEntity);
    assertEquals(ConnectionStateDto.CONNECTED, dto.outboundState);
    assertEquals("profile_3000000", dto.toEntity);
    // NotConnected must map to NOT_CONNECTED through its SerializedName value.
    assertEquals(ConnectionStateDto.NOT_CONNECTED, dto.inboundState);
    assertEquals(new DateTime("2012-11-22T23:19:29.0100000-08:00"), dto.inboundCreateDateTime);
    // Compared with a DateTime built from the same string, so the Gson adapter must read the
    // seven-digit fraction and offset.
    assertEquals(new DateTime("2012-06-27T15:38:45.5000000-07:00"), dto.outboundCreateDateTime);
  }
}
