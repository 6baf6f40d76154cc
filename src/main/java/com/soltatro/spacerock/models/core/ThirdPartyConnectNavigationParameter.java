/*
 * Serializable navigation argument for a third-party connect flow, carrying a redirect target and
 * the third party's name.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.spacerock.navigation.NavigationTarget;

import java.io.Serializable;

public class ThirdPartyConnectNavigationParameter implements Serializable {

    private static final long serialVersionUID = 6158336611284411991L;

    public NavigationTarget redirectTarget;

    public String thirdPartyName;

}
