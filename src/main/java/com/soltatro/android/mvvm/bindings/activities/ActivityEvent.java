/*
 * Event keys for activity bindings; the private constructor leaves ON_ACTIVITY_RESULT as the only
 * instance.
 */
package com.soltatro.android.mvvm.bindings.activities;

import com.soltatro.android.mvvm.ObjectEvent;

public final class ActivityEvent extends ObjectEvent
{
    public static final ActivityEvent ON_ACTIVITY_RESULT = new ActivityEvent();
    
    private ActivityEvent()
    {
    }
}
