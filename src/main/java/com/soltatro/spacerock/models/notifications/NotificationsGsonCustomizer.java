package com.soltatro.spacerock.models.notifications;

import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.soltatro.android.json.GsonCustomizer;

/**
 * Added to the GsonCustomizer set by NotificationsModelsModule.
 */
public final class NotificationsGsonCustomizer implements GsonCustomizer {
	
	private NotificationDtoJsonDeserializer deserializer;
	
	/**
	 * DI-friendly constructor.
	 * @param deserializer The NotificationDtoJsonDeserializer for deserializing
	 * NotificationDto objects.
	 */
	@Inject
	public NotificationsGsonCustomizer(NotificationDtoJsonDeserializer deserializer) {
		this.deserializer = deserializer;
	}
	
	/**
	 * Every NotificationDto parsed by a builder this customizer touches goes through the injected
	 * deserializer instead of Gson's default reflective mapping.
	 */
	@Override
	public void customizeBuilder(GsonBuilder builder) {
		// Register custom support for deserializing NotificationDto objects.
		builder.registerTypeAdapter(NotificationDto.class, this.deserializer);
	}

}
