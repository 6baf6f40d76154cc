package com.soltatro.android.mvvm;

import com.google.inject.Binder;
import com.google.inject.Module;

/**
 * Configures the dependency injection container for Android MVVM used by applications.
 */
public final class MvvmModule implements Module
{
	/* (non-Javadoc)
	 * @see com.google.inject.Module#configure(com.google.inject.Binder)
	 */
	@Override
	public void configure(Binder binder)
	{
		// BinderFactory
		binder.bind(BinderFactory.class).to(BinderFactoryImpl.class);

		// BindingProvider
		binder.bind(BindingProvider.class).to(BindingProviderImpl.class).asEagerSingleton();

		// ViewModelSerializer 
		binder.bind(ViewModelSerializer.class).to(ViewModelSerializerImpl.class).asEagerSingleton();

		// ParameterExchange 
		binder.bind(ParameterExchange.class).to(ParameterExchangeImpl.class).asEagerSingleton();

		// Validator
		binder.bind(Validator.class).to(ValidatorImpl.class).asEagerSingleton();
	}
}
