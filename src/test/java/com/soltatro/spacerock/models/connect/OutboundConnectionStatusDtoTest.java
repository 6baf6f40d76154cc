/*
 * Checks that the reply to the state-change calls deserializes into OutboundConnectionStatusDto,
 * with the Connected state and the offset timestamp parsed.
 */
package com.soltatro.spacerock.models.connect;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

import org.joda.time.DateTime;

public class OutboundConnectionStatusDtoTest extends AndroidTestCase {
  @Override
  protected void setUp() throws Exception {
    super.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testSerialization() {
    String json = "{\n" + "        \"fromEntity\": \"profile_36000000\",\n" + "        \"outboundState\": \"Connected\",\n"
        + "        \"toEntity\": \"profile_3000000\",\n"
        + "        \"outboundCreateDateTime\": \"2012-06-27T15:38:45.5000000-07:00\"\n" + "    }";

    // The JSON carries only outbound fields, which match this DTO exactly.
    OutboundConnectionStatusDto dto = JsonTestingSerializer.fromJson(getContext(), json, OutboundConnectionStatusDto.class);
    assertEquals("profile_36000000", dto.fromEntity);
    assertEquals(ConnectionStateDto.CONNECTED, dto.outboundState);
    assertEquals("profile_3000000", dto.toEntity);
    assertEquals(new DateTime("2012-06-27T15:38:45.5000000-07:00"), dto.outboundCreateDateTime);
  }
}
