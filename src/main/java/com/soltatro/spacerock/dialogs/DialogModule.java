/*
 * Guice module that binds DialogProvider to DialogProviderImpl, so any injection of the interface
 * yields the implementation.
 */
package com.soltatro.spacerock.dialogs;

import com.google.inject.Binder;

public class DialogModule implements com.google.inject.Module {
    @Override
    public void configure(final Binder binder)
    {
        binder.bind(DialogProvider.class).to(DialogProviderImpl.class);
    }
}
