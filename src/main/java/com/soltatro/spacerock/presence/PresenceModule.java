/*
 * Guice module that makes injected PresenceMapper dependencies resolve to PresenceMapperImpl.
 */
package com.soltatro.spacerock.presence;

import com.google.inject.Binder;

public class PresenceModule implements com.google.inject.Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(PresenceMapper.class).to(PresenceMapperImpl.class);
    }
}
