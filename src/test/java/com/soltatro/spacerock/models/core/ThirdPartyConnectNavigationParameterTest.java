/*
 * Checks that JSON deserialization of ThirdPartyConnectNavigationParameter fills redirectTarget
 * from the enum's text and copies thirdPartyName unchanged.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.json.testing.JsonTestingSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.navigation.NavigationTarget;

public class ThirdPartyConnectNavigationParameterTest extends MySpaceTestCase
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
        NavigationTarget target = NavigationTarget.THIRDPARTY_MYSPACE_CONNECT;
        // The target's toString text is embedded as the JSON value, so the test passes only if
        // deserialization maps that same text back to the same constant.
        String responseJson = String.format("{\"redirectTarget\":\"%s\",\"thirdPartyName\":\"facebook\"}", target.toString());
        ThirdPartyConnectNavigationParameter param = JsonTestingSerializer.fromJson(
            getContext(),
            responseJson,
            ThirdPartyConnectNavigationParameter.class
        );

        assertNotNull(param);
        assertEquals(target, param.redirectTarget);
        assertEquals("facebook", param.thirdPartyName);
    }
}
