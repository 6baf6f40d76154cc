/*
 * Guice module under which injecting FacebookProvider yields a FacebookProviderImpl.
 */
package com.soltatro.spacerock.models.core.facebook;

import com.google.inject.Binder;

public final class FacebookModule implements com.google.inject.Module
{
    @Override
    public void configure(Binder binder)
    {
        binder.bind(FacebookProvider.class).to(FacebookProviderImpl.class);
    }
}
