/*
 * Guice module that makes each injected BeaconProvider a BeaconProviderImpl built with its
 * injected ApiClient.
 */
package com.soltatro.spacerock.models.beacon;

import com.google.inject.Binder;
import com.google.inject.Module;

public final class BeaconModelsModule implements Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(BeaconProvider.class).to(BeaconProviderImpl.class);
    }

}
