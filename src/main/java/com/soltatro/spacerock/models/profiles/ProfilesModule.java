/*
 * Guice module that binds ProfileProvider to ProfileProviderImpl as an eager singleton, so one
 * instance is built when the injector starts.
 */
package com.soltatro.spacerock.models.profiles;

import com.google.inject.Binder;

public class ProfilesModule implements com.google.inject.Module {

	@Override
	public void configure(Binder binder) {
		binder
			.bind(ProfileProvider.class)
			.to(ProfileProviderImpl.class)
			.asEagerSingleton();
	}

}
