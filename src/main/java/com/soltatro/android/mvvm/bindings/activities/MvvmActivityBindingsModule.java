/*
 * Guice module that adds ActivityCommandBinding to the Type-keyed CommandBinding map under the
 * ObservableActivity key. Code that looks a binding up by the target's type then gets it for
 * observable activities, while MapBinder merges this entry with those from other modules into one
 * map.
 */
package com.soltatro.android.mvvm.bindings.activities;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.android.mvvm.CommandBinding;

import java.lang.reflect.Type;

/**
 * Configuration module that adds activity bindings.
 * 
 */
public final class MvvmActivityBindingsModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        MapBinder<Type, CommandBinding> commandBindingMap =
            MapBinder.newMapBinder(binder, Type.class, CommandBinding.class);
        // No duplicates are permitted on this map, so another module that binds the same key makes
        // injector creation fail.
        commandBindingMap.addBinding(ObservableActivity.class).to(ActivityCommandBinding.class);
    }
}
