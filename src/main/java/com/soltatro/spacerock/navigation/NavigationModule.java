package com.soltatro.spacerock.navigation;

import com.google.inject.Binder;

/**
 * Module for registering navigation dependencies.
 */
public final class NavigationModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        // Register the navigator and helper, binding on interfaces.
        binder.bind(Navigator.class).to(NavigatorImpl.class);
        // Unscoped binding, so each injection gets a new helper built from the injected target
        // map.
        binder.bind(NavigationHelper.class).to(NavigationHelperImpl.class);
    }
}
