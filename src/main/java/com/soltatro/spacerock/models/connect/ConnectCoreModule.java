/*
 * Guice module that binds ConnectionProvider to ConnectionProviderImpl as one instance, created
 * eagerly when the injector is built.
 */
package com.soltatro.spacerock.models.connect;

import com.google.inject.Binder;
import com.google.inject.Module;

public class ConnectCoreModule implements Module {
  @Override
  public void configure(final Binder binder) {
    binder.bind(ConnectionProvider.class).to(ConnectionProviderImpl.class).asEagerSingleton();
  }
}
