/*
 * Registers the Guice bindings for this package, mapping interfaces to their implementations and
 * adding three JSON customizers to a shared set.
 */
package com.soltatro.spacerock.models.core;

import com.google.inject.Binder;
import com.google.inject.multibindings.Multibinder;
import com.soltatro.android.json.GsonCustomizer;

public class ModelsCoreModule implements com.google.inject.Module
{
	@Override
	public void configure(Binder binder)
	{
		// Eager singletons are built once, when the injector is created, and every injection point
		// shares that one instance.
		binder.bind(Session.class).to(SessionImpl.class).asEagerSingleton();
		binder.bind(ApiClient.class).to(ApiClientImpl.class).asEagerSingleton();
		binder.bind(AccountTypeProvider.class).to(AccountTypeProviderImpl.class);
		binder.bind(DefaultCoverImageProvider.class).to(DefaultCoverImageProviderImpl.class);
        // Left unscoped, so each injection gets a fresh LoggerImpl that its consumer initializes
        // with its own tag.
        binder.bind(Logger.class).to(LoggerImpl.class);
        binder.bind(GlobalsProvider.class).to(GlobalsProviderImpl.class).asEagerSingleton();
        binder.bind(FilenameUtils.class).to(FilenameUtilsImpl.class);
        binder.bind(NetworkUtils.class).to(NetworkUtilsImpl.class);
        binder.bind(DateHelper.class).to(DateHelperImpl.class).asEagerSingleton();
        binder.bind(RadioCheck.class).to(RadioCheckImpl.class).asEagerSingleton();

		// The set binder gathers every GsonCustomizer added here, and any added by other modules
		// that do the same, into one injectable Set.
		Multibinder<GsonCustomizer> multibinder = Multibinder.newSetBinder(binder, GsonCustomizer.class);
		multibinder.addBinding().to(EntityDtoGsonCustomizer.class);
		multibinder.addBinding().to(EntityDtoCollectionGsonCustomizer.class);
		multibinder.addBinding().to(TopFriendsCollectionGsonCustomizer.class);
	}
}
