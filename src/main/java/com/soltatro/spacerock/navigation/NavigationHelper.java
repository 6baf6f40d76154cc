package com.soltatro.spacerock.navigation;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * The NavigationHelper allows inspecting of the navigation intent and provides the
 * functionality to build a navigation intent.
 */
public interface NavigationHelper
{
    /**
     * Get the actual navigation logic for the specified target.
     */
    NavigationLogic getNavigationLogic(NavigationTarget target);

    /**
     * Builds a new instance of the Intent used to navigate to the specified target with the specified parameter.
     */
    Intent buildNavigationIntent(Context context, NavigationTarget target, Serializable parameter);

    /**
     * Gets the target of the specified <code>navigationIntent</code>.
     */
    NavigationTarget getTarget(Intent navigationIntent);

    /**
     * Gets the parameter of the specified <code>navigationIntent</code>.
     */
    Serializable getParameter(Intent navigationIntent);
}
