/*
 * Registers a Gson deserializer that turns a JSON array into an EntityDtoCollection. The array is
 * read in one of two ways: as a one-element wrapper whose object holds the entities under "data",
 * or as the list of entities itself. Each entity object is converted separately as an EntityDto
 * through the injected JsonSerializer. Non-null results are added in array order.
 */
package com.soltatro.spacerock.models.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.inject.Inject;
import com.soltatro.android.json.GsonCustomizer;
import com.soltatro.android.json.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * @see EntityDtoCollection
 */
final class EntityDtoCollectionGsonCustomizer implements GsonCustomizer {

	private final JsonSerializer jsonSerializer;

	@Inject
	public EntityDtoCollectionGsonCustomizer(JsonSerializer jsonSerializer) {
		this.jsonSerializer = jsonSerializer;
	}

	@Override
	public void customizeBuilder(GsonBuilder gsonBuilder) {
		// The adapter is bound to EntityDtoCollection only, and the deserializer uses the same
		// injected serializer as this customizer.
		gsonBuilder.registerTypeAdapter(EntityDtoCollection.class,
				new Deserializer(jsonSerializer));
	}

	private class Deserializer implements JsonDeserializer<EntityDtoCollection> {

		private final JsonSerializer jsonSerializer;

		public Deserializer(JsonSerializer jsonSerializer) {
			this.jsonSerializer = jsonSerializer;
		}

		@Override
		public EntityDtoCollection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			EntityDtoCollection collection = new EntityDtoCollection();

			// This throws if the input is not a JSON array; an empty array yields an empty
			// collection.
			JsonArray jsonArray = json.getAsJsonArray();
			// A single wrapper object may carry the entities in its "data" array
			if (jsonArray.size() == 1) {
				// The single element must be an object, otherwise getAsJsonObject throws before
				// the fallback loop below is reached.
				JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
				JsonElement jsonElement = jsonObject.get("data");
				// If "data" is missing or not an array, the single element is parsed as an
				// ordinary entity by the loop below, so [{"data":[a,b]}] gives two entities while
				// [a] gives one.
				if (jsonElement != null && jsonElement.isJsonArray())
				{
					Iterator iterator = jsonElement.getAsJsonArray().iterator();
					while (iterator.hasNext()) {
						JsonElement childElement = (JsonElement) iterator.next();
						JsonObject entityObject = childElement.getAsJsonObject();
						EntityDto entityDto = parseEntity(entityObject);
						// Elements the serializer maps to null are dropped rather than stored, so
						// the collection can be shorter than the array.
						if (entityDto != null)
							collection.add(entityDto);
					}
					return collection;
				}
			}

			Iterator iterator = jsonArray.iterator();
			while (iterator.hasNext()) {
				JsonElement childElement = (JsonElement) iterator.next();
				JsonObject entityObject = childElement.getAsJsonObject();
				EntityDto entityDto = parseEntity(entityObject);
				if (entityDto != null)
					collection.add(entityDto);
			}
			return collection;
		}

		private EntityDto parseEntity(JsonElement jsonElement) {
			// The element is turned back into text, so it goes through the serializer's EntityDto
			// mapping instead of the unused deserialization context.
			return jsonSerializer.fromJson(jsonElement.toString(), EntityDto.class);
		}
	}
}
