/*
 * Adds StartNavigationLogic to the Guice map that connects navigation targets to their logic,
 * under the START key. Guice's MapBinder merges this entry with those that other modules
 * contribute to the same map.
 */
package com.soltatro.spacerock.start;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;
import com.soltatro.spacerock.navigation.NavigationLogic;
import com.soltatro.spacerock.navigation.NavigationTarget;

public class StartModule implements Module {

	@Override
	public void configure(Binder binder) {

		MapBinder<NavigationTarget, NavigationLogic> navigationLogicMap = MapBinder.newMapBinder(binder, NavigationTarget.class, NavigationLogic.class);
		navigationLogicMap.addBinding(NavigationTarget.START).to(StartNavigationLogic.class);		

	}

}
