/*
 * Guice wiring for the GCM models. It binds each interface to its package-private implementation
 * and builds the message-type-to-handler map consumed by GcmHandlerStrategyFactoryImpl.
 */
package com.soltatro.spacerock.models.gcm;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;

public class GcmModelsModule
        implements com.google.inject.Module {
    @Override
    public void configure(Binder binder) {
        // Eager singletons are built once when the injector is created. Bindings without a scope
        // produce a new instance for each injection.
        binder.bind(GcmFactory.class).to(GcmFactoryImpl.class).asEagerSingleton();
        binder.bind(DeviceTokenProvider.class).to(DeviceTokenProviderImpl.class);
        binder.bind(GcmProvider.class).to(GcmProviderImpl.class);
        binder.bind(GcmHandlerStrategyFactory.class).to(GcmHandlerStrategyFactoryImpl.class).asEagerSingleton();

        // Only three of the four GcmMessageType values get an entry here. Notification has none.
        MapBinder<GcmMessageType, GcmHandlerStrategy> mapBinder =
                MapBinder.newMapBinder(binder, GcmMessageType.class, GcmHandlerStrategy.class);

        mapBinder.addBinding(GcmMessageType.NewMessage).to(NewMessageGcmHandlerStrategy.class);
        mapBinder.addBinding(GcmMessageType.BroadcastNotification).to(BroadcastNotificationGcmHandlerStrategy.class);
        mapBinder.addBinding(GcmMessageType.Realtime).to(RealtimeGcmHandlerStrategy.class);
    }
}
