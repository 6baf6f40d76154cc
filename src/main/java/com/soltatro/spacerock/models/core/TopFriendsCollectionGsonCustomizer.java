/*
 * Teaches a GsonBuilder to read a TopFriendsCollection from a JSON object rather than from a JSON
 * array. customizeBuilder registers an inner deserializer that walks every property of that object
 * and turns each value into a ProfileDto through the injected JsonSerializer. Property names are
 * dropped, and only the values, in the object's iteration order, end up in the list.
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
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.lang.reflect.Type;
import java.util.Map;

public class TopFriendsCollectionGsonCustomizer implements GsonCustomizer
{
    private final JsonSerializer jsonSerializer;

    @Inject
    public TopFriendsCollectionGsonCustomizer(JsonSerializer jsonSerializer)
    {
        this.jsonSerializer = jsonSerializer;
    }

    @Override
    public void customizeBuilder(GsonBuilder builder)
    {
        builder.registerTypeAdapter(TopFriendsCollection.class, new Deserializer(jsonSerializer));
    }

    private class Deserializer implements JsonDeserializer<TopFriendsCollection>
    {
        private final JsonSerializer jsonSerializer;

        public Deserializer(JsonSerializer jsonSerializer)
        {
            this.jsonSerializer = jsonSerializer;
        }
        
        @Override
        public TopFriendsCollection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException
        {
            TopFriendsCollection result = new TopFriendsCollection();
            // Gson throws IllegalStateException here when the element is an array or primitive.
            // Input such as {"a":{...},"b":{...}} yields a list of two profiles, and an empty
            // object yields an empty list.
            JsonObject topFriendsArray = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : topFriendsArray.entrySet())
            {
                // Each value is written back to text and parsed by the injected serializer rather
                // than by the Gson context, so that serializer's own settings decide how a
                // ProfileDto is read.
                ProfileDto dto = jsonSerializer.fromJson(entry.getValue().toString(), ProfileDto.class);
                result.add(dto);
            }
            
            return result;
        }
        
    }

}
