/*
 * Deserializes a sample passport JSON string and checks that the login id and the nested
 * terms-of-service version fields arrive in PassportDto.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class PassportDtoTest extends MySpaceTestCase
{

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
     * Verifies that the serialization logic for this type is successful.
     */
    public void testDeserialization()
    {
        String responseJson = 
                "{\"termsOfService\":{\"version\":\"2.000\",\"majorVersion\":\"2\",\"minorVersion\":\"0\"},\"loginId\":100}";
        // The JSON carries majorVersion and minorVersion as strings, yet the assertions compare
        // them with the numbers 2 and 0. The test therefore passes only if the serializer turns
        // those strings into numeric values.
        PassportDto dto = JsonTestingSerializer.fromJson(getContext(), responseJson, PassportDto.class);
        assertNotNull(dto);
        assertEquals(100, dto.loginId);
        assertEquals(2, dto.termsOfService.majorVersion);
        assertEquals(0, dto.termsOfService.minorVersion);
        assertEquals("2.000", dto.termsOfService.version);
    }

}
