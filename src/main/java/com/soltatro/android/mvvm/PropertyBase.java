package com.soltatro.android.mvvm;

import com.google.inject.Injector;

/**
 * Represents a property on a view model.
 */
public abstract class PropertyBase implements Property
{
	private Injector injector;
	
	/**
	 * Sets the injector that should be used when activating bindables.
	 * @param injector Sets the injector that should be used when activating bindables.
	 */
	final void setInjector(Injector injector)
	{
		this.injector = injector;
	}
	
	/**
	 * Gets the injector that should be used when activating bindables.
	 * @return The injector that should be used when activating bindables.
	 */
	protected final Injector getInjector()
	{
		return injector;
	}
}
