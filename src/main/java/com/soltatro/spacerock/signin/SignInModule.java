/*
 * Registers sign-in navigation logic with Guice. It adds one entry, for
 * THIRDPARTY_MYSPACE_CONNECT, to a MapBinder that maps NavigationTarget values to NavigationLogic
 * implementations.
 */
package com.soltatro.spacerock.signin;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.spacerock.navigation.NavigationLogic;
import com.soltatro.spacerock.navigation.NavigationTarget;

/**
 * Injection Module for SignIn details.
 * 
 * 
 */
public class SignInModule implements com.google.inject.Module
{

    @Override
    public void configure(Binder binder)
    {
        MapBinder<NavigationTarget, NavigationLogic> navigationLogicMap = MapBinder.newMapBinder(binder, NavigationTarget.class,
                NavigationLogic.class);
        // Binding to the class lets Guice build ThirdPartyConnectNavigationLogic with its own
        // injected dependencies.
        navigationLogicMap.addBinding(NavigationTarget.THIRDPARTY_MYSPACE_CONNECT).to(ThirdPartyConnectNavigationLogic.class);

    }

}
