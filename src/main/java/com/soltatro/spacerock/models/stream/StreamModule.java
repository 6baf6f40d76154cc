package com.soltatro.spacerock.models.stream;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.Multibinder;
import com.soltatro.android.json.GsonCustomizer;

/**
 * The guice module for the stream package.
 * 
 */
public class StreamModule implements Module {

	/**
	 * Configures the dependencies for the stream package.
	 * @param binder The guice binder 
	 */
	@Override
	public void configure(Binder binder) {
		// Every StreamProvider injection receives a StreamProviderImpl.
		binder.bind(StreamProvider.class).to(StreamProviderImpl.class);
		
		// The set binder gathers GsonCustomizer bindings from all modules, so this adds the stream
		// template customizer to that set instead of replacing it.
		Multibinder<GsonCustomizer> customizerBinder = Multibinder.newSetBinder(binder, GsonCustomizer.class);
		customizerBinder.addBinding().to(StreamTemplateGsonCustomizer.class);		
	}
}
