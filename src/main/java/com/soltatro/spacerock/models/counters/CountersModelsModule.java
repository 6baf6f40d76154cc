/*
 * Binds CountersProvider to CountersProviderImpl without a scope, so each injection gets a fresh
 * instance.
 */
package com.soltatro.spacerock.models.counters;

import com.google.inject.Binder;
import com.google.inject.Module;

public class CountersModelsModule implements Module {
    @Override
    public void configure( final Binder binder )
    {
        binder.bind( CountersProvider.class ).to( CountersProviderImpl.class );
    }
}
