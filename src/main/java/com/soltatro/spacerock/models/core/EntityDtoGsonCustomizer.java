/*
 * Registers a Gson deserializer that picks the concrete EntityDto subtype from an object's
 * "entityType" string. It then parses the object's "data" member as that subtype through the
 * injected JsonSerializer. The type name is matched case-insensitively, and the string as received
 * is stored on the result. Unrecognised types produce null.
 */
package com.soltatro.spacerock.models.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.inject.Inject;
import com.soltatro.android.json.GsonCustomizer;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.images.ImageDto;
import com.soltatro.spacerock.models.media.AlbumDto;
import com.soltatro.spacerock.models.media.MixTapeDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.media.VideoDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.stream.StatusPostContainerDto;

import java.lang.reflect.Type;

/**
 * @see EntityDto
 */
final class EntityDtoGsonCustomizer implements GsonCustomizer {

	private final JsonSerializer jsonSerializer;

	@Inject
	public EntityDtoGsonCustomizer(JsonSerializer jsonSerializer){
		this.jsonSerializer = jsonSerializer;
	}

	@Override
	public void customizeBuilder(GsonBuilder gsonBuilder) {
		gsonBuilder.registerTypeAdapter(EntityDto.class, new Deserializer(jsonSerializer));
	}

	private class Deserializer implements JsonDeserializer<EntityDto>{

		private final JsonSerializer jsonSerializer;

		public Deserializer(JsonSerializer jsonSerializer){
			this.jsonSerializer = jsonSerializer;
		}
		
		@Override
		public EntityDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
		{
			// The input must be a JSON object with a string "entityType"; if that key is missing,
			// get returns null and the getAsString call below throws.
			JsonObject jsonObject = json.getAsJsonObject();

			EntityDto instance = null;
			
			final String entityType = jsonObject.get("entityType").getAsString();

			// An image or profile without "data" leaves the instance null, while the other
			// branches need "data" to be present before calling toString.
			if ( "image".equalsIgnoreCase(entityType) && jsonObject.has("data"))
				instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), ImageDto.class);

			// The branches are separate ifs, but the names are distinct, so at most one matches;
			// for example, "song" and "SONG" both select SongDto.
			if ( "Song".equalsIgnoreCase(entityType) )
				instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), SongDto.class);

			if ( "MusicAlbum".equalsIgnoreCase(entityType) )
				instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), AlbumDto.class);

			if ( "Playlist".equalsIgnoreCase(entityType) )
				instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), MixTapeDto.class);

            if ( "Video".equalsIgnoreCase(entityType) )
                instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), VideoDto.class);

			if("status".equalsIgnoreCase(entityType))
				instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), StatusPostContainerDto.class);

			if ( "profile".equalsIgnoreCase(entityType) && jsonObject.has("data") )
				instance = jsonSerializer.fromJson(jsonObject.get("data").toString(), ProfileDto.class);

			// This is skipped when no branch matched or the serializer returned null, so an
			// unknown type yields null, which the collection deserializer then drops.
			if (instance != null)
				instance.entityType = entityType;

			return instance;
		}
	}
}
