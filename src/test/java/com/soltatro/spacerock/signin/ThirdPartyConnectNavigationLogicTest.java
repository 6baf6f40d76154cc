/*
 * Checks that navigate hands its parameter to the activity exactly once. It uses a Mockito spy
 * whose setThirdPartyConnectParam is stubbed to do nothing, so the activity's own parameter check
 * never runs.
 */
package com.soltatro.spacerock.signin;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.models.core.ThirdPartyConnectNavigationParameter;
import com.soltatro.spacerock.navigation.NavigationTarget;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class ThirdPartyConnectNavigationLogicTest extends MySpaceTestCase
{
    @Spy
    private ThirdPartyConnectActivity activity;

    private ThirdPartyConnectNavigationLogic target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Creates the spy for the annotated activity field before the target is built.
        MockitoAnnotations.initMocks(this);

        target = new ThirdPartyConnectNavigationLogic();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testNavigateWithParam() {
        ThirdPartyConnectNavigationParameter param = new ThirdPartyConnectNavigationParameter();
        param.redirectTarget = NavigationTarget.THIRDPARTY_MYSPACE_CONNECT;
        param.thirdPartyName = "facebook";
        // Stubbing this exact parameter instance keeps the real setter, and its validation, from
        // running during the test.
        Mockito.doNothing().when(activity).setThirdPartyConnectParam(param);

        target.navigate(activity, param);

        Mockito.verify(activity, Mockito.times(1)).setThirdPartyConnectParam(param);
    }

}
