package com.soltatro.android.mvvm.bindings.activities;

import com.soltatro.android.mvvm.Observable;

/**
 * Marker for activities that accept ActivityObserver registrations; it is the lookup key for
 * ActivityCommandBinding.
 */
public interface ObservableActivity extends Observable<ActivityObserver>
{
    
}
