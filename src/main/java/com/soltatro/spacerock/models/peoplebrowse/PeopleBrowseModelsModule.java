/*
 * Guice module binding the PeopleBrowseProvider interface to PeopleBrowseProviderImpl, which then
 * receives its ApiClient by injection.
 */
package com.soltatro.spacerock.models.peoplebrowse;

import com.google.inject.Binder;

public final class PeopleBrowseModelsModule implements com.google.inject.Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(PeopleBrowseProvider.class).to(PeopleBrowseProviderImpl.class);
    }
}
