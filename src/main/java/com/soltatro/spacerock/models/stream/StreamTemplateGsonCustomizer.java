package com.soltatro.spacerock.models.stream;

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
import com.soltatro.spacerock.models.core.TemplateType;

import java.lang.reflect.Type;

/**
 * The stream template customizer.
 *
 */
final class StreamTemplateGsonCustomizer implements GsonCustomizer {
	/**
	 * The json serializer.
	 */
	private final JsonSerializer jsonSerializer;

	/**
	 * Guice supplies the JsonSerializer that is passed to each Deserializer.
	 */
	@Inject
	public StreamTemplateGsonCustomizer(JsonSerializer jsonSerializer) {
		this.jsonSerializer = jsonSerializer;
	}

	/**
	 * Registers the deserializer with the gson builder.
	 * @param gsonBuilder The gson builder.
	 */
	@Override
	public void customizeBuilder(GsonBuilder gsonBuilder) {
		// This applies wherever a StreamTemplateItemCollection is parsed, such as StreamDto.items,
		// and replaces Gson's default list handling for that type.
		gsonBuilder.registerTypeAdapter(StreamTemplateItemCollection.class, new Deserializer(jsonSerializer));
	}

	/**
	 * The deserializer for the StreamTemplateItemCollection class. 
	 * Allows the use the JsonSerializer to parse inner templates.
	 * 
	 */
	private class Deserializer implements JsonDeserializer<StreamTemplateItemCollection> {
		private final JsonSerializer jsonSerializer;

		/**
		 * Constructor that supplies a json serializer.
		 * @param jsonSerializer The JsonSerializer object.
		 */
		public Deserializer(JsonSerializer jsonSerializer) {
			this.jsonSerializer = jsonSerializer;
		}

		/**
		 * Parses the json array into a StreamTemplateItemCollection object.
		 * @param json The json to parse.
		 * @param typeOfT The type of the deserialized object
		 * @param context The context for deserialization.
		 * 
		 * @return A StreamTemplateItemCollection holding the items with a known template.
		 */
		@Override
		public StreamTemplateItemCollection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			StreamTemplateItemCollection streamTemplateCollection = new StreamTemplateItemCollection();

			// The element must be a JSON array and each entry a JSON object. Otherwise the Gson
			// getAs calls throw.
			JsonArray jsonArray = json.getAsJsonArray();
			for(JsonElement jsonElement : jsonArray) {
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				StreamTemplateItemDto streamTemplateDto = parseTemplate(jsonObject);
				// Items with no known template are dropped, so the collection can be shorter than
				// the array. An empty array yields an empty collection.
				if(streamTemplateDto != null) {
					streamTemplateCollection.add(streamTemplateDto);
				}
			}
			return streamTemplateCollection;
		}

		/**
		 * Parses the json into a StreamTemplateItemDto object.
		 * @param json The json object to parse.
		 * 
		 * @return A StreamTemplateItemDto object or null if there is no suitable template.
		 */
		private StreamTemplateItemDto parseTemplate(JsonElement json) {
			StreamTemplateItemDto result = null;
			JsonObject jsonObject = json.getAsJsonObject();
			for(TemplateType templateType : TemplateType.values()) {
				// An item is kept only when its "template" string exactly equals getType() of some
				// TemplateType.
				if(jsonObject.get("template").getAsString().equals(templateType.getType())) {
					// The item is parsed again through the injected JsonSerializer rather than the
					// Gson context. It is always parsed as the base StreamTemplateItemDto,
					// whatever its template.
					result = jsonSerializer.fromJson(json.toString(), StreamTemplateItemDto.class);
					break;
				}
			}
			return result;
		}
	}
}
