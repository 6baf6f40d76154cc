/*
 * Guice bindings for the realtime layer: each interface maps to its implementation as an eager
 * singleton, built when the injector is created and then shared.
 */
package com.soltatro.spacerock.models.realtime;

import com.google.inject.Binder;

public class RealtimeModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(WebSocketFactory.class).to(WebSocketFactoryImpl.class).asEagerSingleton();
        binder.bind(RealtimeClient.class).to(RealtimeClientImpl.class).asEagerSingleton();
        binder.bind(FayeClient.class).to(FayeClientImpl.class).asEagerSingleton();
    }

}
