/*
 * Guice module binding PresenceProvider to PresenceProviderImpl, so injecting the interface yields
 * the package-private implementation.
 */
package com.soltatro.spacerock.models.presence;

import com.google.inject.Binder;

public class PresenceModelsModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        binder.bind(PresenceProvider.class).to(PresenceProviderImpl.class);
    }
}
