/*
 * Binds the notification model interfaces to their implementations for Guice injection. Also adds
 * the notifications Gson customizer to a shared set of customizers.
 */
package com.soltatro.spacerock.models.notifications;

import com.google.inject.Binder;
import com.google.inject.multibindings.Multibinder;
import com.soltatro.android.json.GsonCustomizer;

public class NotificationsModelsModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
	    binder.bind(NotificationsProvider.class).to(NotificationsProviderImpl.class);
	    binder.bind(NotificationResourceDeserializer.class).to(NotificationResourceDeserializerImpl.class);
	    binder.bind(NotificationDataDeserializer.class).to(NotificationDataDeserializerImpl.class);
	    binder.bind(NotificationDtoJsonDeserializer.class).to(NotificationDtoJsonDeserializerImpl.class);
	    
	    // A set binder lets other modules add their own GsonCustomizer entries to the same set. A
	    // single plain binding would clash with theirs.
	    Multibinder<GsonCustomizer> gsonCustomizerBinder = Multibinder.newSetBinder(binder, GsonCustomizer.class);
		gsonCustomizerBinder.addBinding().to(NotificationsGsonCustomizer.class);
    }
}
