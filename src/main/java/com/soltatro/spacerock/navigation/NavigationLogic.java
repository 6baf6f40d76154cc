package com.soltatro.spacerock.navigation;

import android.app.Activity;

import java.io.Serializable;

/**
 * Interface to be implemented by navigational logic that implements a method for navigating.
 */
public interface NavigationLogic
{
    /** Gets the target activity type so the navigation helper can prevent unnecessary creation of a target activity. */
    Class<?> getTargetActivityType();

    /**
     * The parameter may be null when navigating without one.
     */
    void navigate(Activity currentActivity, Serializable parameter);
}
