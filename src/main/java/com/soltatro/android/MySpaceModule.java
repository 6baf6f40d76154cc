/*
 * Binds three interfaces to their implementations for Guice; only the environment manager is a
 * shared instance, built eagerly when the injector starts, while the others get a new instance per
 * injection.
 */
package com.soltatro.android;

import com.google.inject.Binder;

/**
 * Represents the application's dependency injection module.
 */
public final class MySpaceModule implements com.google.inject.Module {

	/* (non-Javadoc)
	 * @see com.google.inject.Module#configure(com.google.inject.Binder)
	 */
	@Override
	public void configure(Binder binder) {
		binder.bind(EnvironmentManager.class).to(EnvironmentManagerImpl.class).asEagerSingleton();
		binder.bind(BuildConfigProvider.class).to(BuildConfigProviderImpl.class);
		binder.bind(CurrentActivityProvider.class).to(CurrentActivityProviderImpl.class);
	}
	
}
