/*
 * Binds three radio and player interfaces to their implementations; asEagerSingleton builds each
 * one as soon as the injector is created and shares that single instance everywhere.
 */
package com.soltatro.spacerock.models.media;

import com.google.inject.Binder;

/**
 * Module for configuring media related things
 */
public class MediaModule implements com.google.inject.Module {
	@Override
	public void configure(Binder binder) {

		binder.bind(RadioProvider.class).to(RadioProviderImpl.class).asEagerSingleton();
		binder.bind(RadioStateProvider.class).to(RadioStateProviderImpl.class).asEagerSingleton();
		binder.bind(PlayerNavigator.class).to(PlayerNavigatorImpl.class).asEagerSingleton();
	}
}
