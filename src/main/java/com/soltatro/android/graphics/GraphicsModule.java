/*
 * Guice module that binds the typeface provider interface to its caching implementation as one
 * eagerly created singleton.
 */
package com.soltatro.android.graphics;

import com.google.inject.Binder;
import com.google.inject.Module;

public final class GraphicsModule implements Module {

	@Override
	public void configure(Binder binder) {
		binder.bind(TypefaceProvider.class).to(TypefaceProviderImpl.class).asEagerSingleton();		
	}

}
