package com.soltatro.android.json;

import com.google.inject.Binder;
import com.google.inject.multibindings.Multibinder;

/**
 * Guice module configuration for the {@link com.soltatro.android.json} package.
 */
public final class JsonModule
   implements com.google.inject.Module
{
   /**
    * {@inheritDoc}
    */
   @Override
   public void configure(Binder binder)
   {      
      // Every addBinding call adds to the Set<GsonCustomizer> injected into GsonProviderImpl;
      // further customizers are added the same way.
      Multibinder<GsonCustomizer> customizerBinder = Multibinder.newSetBinder
      (
         binder, GsonCustomizer.class
      );
      
      // Include application customizers.
      customizerBinder.addBinding().to(BaseCustomizer.class);
      
      // Bind a single instance store that can be injected where necessary.
      binder.bind(GsonStore.class).to(GsonStoreImpl.class).asEagerSingleton();
      // The store is the shared eager singleton holding the cached Gson; the provider is unscoped,
      // so each injection gets a new one over that same store.
      binder.bind(GsonProvider.class).to(GsonProviderImpl.class);
      
      // Bind stuff that should actually be exposed.
      binder.bind(JsonSerializer.class).to(JsonSerializerImpl.class);
   }
}
