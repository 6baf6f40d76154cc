/*
 * Maps each supported notification resource type to a DTO class once, at construction, and then
 * passes the JSON and that class to the injected JSON serializer. A resource type with no mapping
 * gives null rather than an error, so callers must handle a null result.
 */
package com.soltatro.spacerock.models.notifications;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.images.PhotoDto;
import com.soltatro.spacerock.models.media.MixTapeDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.stream.StatusPostDto;
import com.soltatro.spacerock.notifications.NotificationResourceType;

import java.util.HashMap;
import java.util.Map;

final class NotificationResourceDeserializerImpl implements NotificationResourceDeserializer {

	/**
	 * Filled only in the constructor. A lookup on a missing key returns null, which deserialize
	 * treats as an unsupported type.
	 */
	private final Map<NotificationResourceType, Class<?>> typeMap = new HashMap<NotificationResourceType, Class<?>>();
	private final JsonSerializer serializer;
	
	@Inject
	public NotificationResourceDeserializerImpl(JsonSerializer serializer) {
		this.serializer = serializer;
		this.typeMap.put(NotificationResourceType.Profile, ProfileDto.class);
		this.typeMap.put(NotificationResourceType.Image, PhotoDto.class);
		this.typeMap.put(NotificationResourceType.Status, StatusPostDto.class);
		this.typeMap.put(NotificationResourceType.Song, SongDto.class);
		this.typeMap.put(NotificationResourceType.Playlist, MixTapeDto.class);
		this.typeMap.put(NotificationResourceType.Status, StatusPostDto.class);
	}
	
	@Override
	public Object deserialize(NotificationResourceType resourceType, String json) {
		final Class<?> type = this.typeMap.get(resourceType);
		// An unmapped type returns here before the serializer is called, so the JSON is never
		// parsed.
		if (type == null) {
			return null;
		}
		
		return this.serializer.fromJson(json, type);
	}

}
