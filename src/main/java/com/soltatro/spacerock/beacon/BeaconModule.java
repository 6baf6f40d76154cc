/*
 * Binds BeaconManager to BeaconManagerImpl as one shared instance that Guice creates eagerly
 * rather than on first use.
 */
package com.soltatro.spacerock.beacon;

import com.google.inject.Binder;
import com.google.inject.Module;

public final class BeaconModule implements Module {

    @Override
    public void configure(Binder binder) {
        binder
                .bind(BeaconManager.class)
                .to(BeaconManagerImpl.class)
                .asEagerSingleton();
    }
}
