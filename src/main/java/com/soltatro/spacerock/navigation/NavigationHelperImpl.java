/*
 * Finds navigation logic by target in an injected map, and packs or unpacks a target and a
 * parameter as serializable extras of an intent. buildNavigationIntent addresses the intent to the
 * logic's activity class, while getTarget and getParameter read back the same two keys, so intents
 * must be built with those keys to be read.
 */
package com.soltatro.spacerock.navigation;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.io.Serializable;
import java.util.Map;

/**
 * Implementation of the NavigationHelper.
 */
public class NavigationHelperImpl implements NavigationHelper
{
    /**
     * Both keys are shared by the build and read methods; the tests write the same strings as
     * literals.
     */
    static final String TARGET_KEY = "NAVIGATION_TARGET";
    static final String PARAMETER_KEY = "NAVIGATION_PARAMETER";

    private final Map<NavigationTarget, NavigationLogic> targetLogicMap;

    /**
     * Creates a new instance of the NavigationHelper using the specified map of targets to navigation logic.
     */
    @Inject
    public NavigationHelperImpl(Map<NavigationTarget, NavigationLogic> targetLogicMap)
    {
        this.targetLogicMap = targetLogicMap;
    }

    @Override
    public NavigationLogic getNavigationLogic(NavigationTarget target)
    {
        // Returns null for a target with no mapping, while buildNavigationIntent throws in that
        // case.
        return this.targetLogicMap.get(target);
    }

    @Override
    public Intent buildNavigationIntent(Context context, NavigationTarget target, Serializable parameter)
    {
        NavigationLogic logic = this.targetLogicMap.get(target);
        if (logic == null)
        {
            throw new IllegalStateException(String.format("Navigation to target %s is not supported.", target));
        }

        // Build the intent
        Intent navigationIntent = new Intent(context, logic.getTargetActivityType());
        navigationIntent.putExtra(TARGET_KEY, target);
        // A null parameter is allowed; getParameter then returns null.
        navigationIntent.putExtra(PARAMETER_KEY, parameter);

        return navigationIntent;
    }

    @Override
    public NavigationTarget getTarget(Intent navigationIntent)
    {
        // Returns null when the extra is missing, as the no-target test checks.
        return (NavigationTarget)navigationIntent.getSerializableExtra(TARGET_KEY);
    }

    @Override
    public Serializable getParameter(Intent navigationIntent)
    {
        return navigationIntent.getSerializableExtra(PARAMETER_KEY);
    }
}
