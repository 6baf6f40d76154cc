/*
 * Verifies that a terms-of-service JSON object deserializes into TermsDto, including numeric
 * fields sent as strings.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class TermsDtoTest extends MySpaceTestCase {
    /**
     * setUp and tearDown only delegate to the base test case.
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
        // Arrange
        String responseJson = "{\"version\":\"2.000\",\"majorVersion\":\"2\",\"minorVersion\":\"0\"}";

        // Act
        TermsDto dto = JsonTestingSerializer.fromJson(getContext(), responseJson, TermsDto.class);

        // Assert
        assertNotNull(dto);
        
        assertEquals("2.000", dto.version);
        // The JSON gives "2" and "0" as strings, so these asserts show that they are converted
        // into the int fields.
        assertEquals(2, dto.majorVersion);
        assertEquals(0, dto.minorVersion);
    }
}
