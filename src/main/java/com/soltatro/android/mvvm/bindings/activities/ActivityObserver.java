/*
 * Callback that ActivityCommandBinding registers to receive each activity result.
 */
package com.soltatro.android.mvvm.bindings.activities;

public interface ActivityObserver
{
    public void onActivityResult(ActivityResult result);
}
