/*
 * Adds two Guice map-binding entries. The navigation target WEBCONTENTWITHOUTDRAWERS maps to
 * WebContentWithoutShellNavigationLogic, and the key pairing the DATE view property with
 * DateSelector maps to DateSelectorDateBinding. Guice merges the entries of every module that
 * calls newMapBinder with the same key and value types into one map.
 */
package com.soltatro.spacerock.core;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.android.mvvm.PropertyBindingKey;
import com.soltatro.android.mvvm.ScalarPropertyBindingEx;
import com.soltatro.spacerock.navigation.NavigationLogic;
import com.soltatro.spacerock.navigation.NavigationTarget;

import static com.soltatro.spacerock.core.DateSelectorViewProperty.DATE;
import static com.soltatro.spacerock.navigation.NavigationTarget.WEBCONTENTWITHOUTDRAWERS;

public final class CommonModule implements Module
{
    @Override
    public void configure( Binder binder )
    {
        MapBinder<NavigationTarget, NavigationLogic> logicMap;
        logicMap = MapBinder.newMapBinder( binder, NavigationTarget.class, NavigationLogic.class );

        logicMap.addBinding( WEBCONTENTWITHOUTDRAWERS ).to( WebContentWithoutShellNavigationLogic.class );

        MapBinder<PropertyBindingKey, ScalarPropertyBindingEx> bindings;
        bindings = MapBinder.newMapBinder( binder, PropertyBindingKey.class, ScalarPropertyBindingEx.class );

        // If any module adds the same key twice, injector creation fails unless duplicates are
        // permitted.
        bindings.addBinding( new PropertyBindingKey( DATE, DateSelector.class ) )
            .to( DateSelectorDateBinding.class );
    }
}
