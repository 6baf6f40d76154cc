/*
 * Checks that JSON deserialization fills the string and boolean fields of WebContentParameterDto.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;

public class WebContentParameterDtoTest extends MySpaceTestCase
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

    public void testDeserialization()
    {
        // The booleans are sent as the strings "true", and showHome has no matching field. The
        // test expects the strings to land as true and the extra key to be skipped without error.
        String responseJson =
            "{\"webUrl\":\"https://site.example/pages/privacy\",\"title\":\"Privacy Policy\",\"showHome\":\"true\",\"showBottomNav\":\"true\",\"showBackButton\":\"true\",\"showPageHeader\":\"true\"}";
        WebContentParameterDto dto = JsonTestingSerializer.fromJson(
            getContext(),
            responseJson,
            WebContentParameterDto.class
        );

        assertNotNull(dto);

        assertEquals("https://site.example/pages/privacy", dto.webUrl);
        assertEquals("Privacy Policy", dto.title);
        assertEquals(true, dto.showBackButton);
        assertEquals(true, dto.showBottomNav);
        assertEquals(true, dto.showPageHeader);
    }
}
