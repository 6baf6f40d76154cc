/*
 * Guice module that makes injectors supply SearchProviderImpl wherever a SearchProvider is
 * requested.
 */
package com.soltatro.spacerock.models.search;

import com.google.inject.Binder;
import com.google.inject.Module;

public class SearchModelsModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(SearchProvider.class).to(SearchProviderImpl.class);
    }
}
