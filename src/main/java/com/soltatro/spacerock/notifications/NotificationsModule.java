/*
 * Guice module that binds NotificationsMapper to NotificationsMapperImpl, so injection builds the
 * mapper through its @Inject constructor.
 */
package com.soltatro.spacerock.notifications;

import com.google.inject.Binder;

public final class NotificationsModule implements com.google.inject.Module {
    @Override
    public void configure(Binder binder) {
        binder.bind(NotificationsMapper.class).to(NotificationsMapperImpl.class);
    }
}
