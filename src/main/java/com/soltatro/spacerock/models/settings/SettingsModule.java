/*
 * Guice module that makes injectors supply SettingsProviderImpl wherever a SettingsProvider is
 * requested.
 */
package com.soltatro.spacerock.models.settings;

import com.google.inject.Binder;
import com.google.inject.Module;

public class SettingsModule implements Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(SettingsProvider.class).to(SettingsProviderImpl.class);
    }
}
