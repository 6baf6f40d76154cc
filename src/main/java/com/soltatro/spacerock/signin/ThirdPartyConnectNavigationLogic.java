/*
 * Tells the navigator which activity opens a third-party connect, and delivers the navigation
 * parameter to that activity by casting both the source and the parameter.
 */
package com.soltatro.spacerock.signin;

import android.app.Activity;

import com.soltatro.spacerock.models.core.ThirdPartyConnectNavigationParameter;
import com.soltatro.spacerock.navigation.NavigationLogic;

import java.io.Serializable;

public class ThirdPartyConnectNavigationLogic implements NavigationLogic
{
    @Override
    public Class<?> getTargetActivityType() {
        return ThirdPartyConnectActivity.class;
    }

    @Override
    public void navigate(Activity source, Serializable parameter) {
        // A source or parameter of another type fails here with ClassCastException.
        ThirdPartyConnectActivity activity = (ThirdPartyConnectActivity)source;
        activity.setThirdPartyConnectParam((ThirdPartyConnectNavigationParameter)parameter);
    }
}
