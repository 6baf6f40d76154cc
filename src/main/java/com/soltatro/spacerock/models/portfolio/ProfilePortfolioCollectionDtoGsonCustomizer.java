/*
 * Teaches Gson to read a portfolio collection from a JSON array. ProfilePortfolioModule adds the
 * customizer to a Guice set, and the customizer registers a deserializer on a GsonBuilder. That
 * deserializer walks the array and hands each element to the injected JsonSerializer as an
 * EntityDto, keeping only non-null results.
 */
package com.soltatro.spacerock.models.portfolio;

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
import com.soltatro.spacerock.models.core.EntityDto;

import java.lang.reflect.Type;

public final class ProfilePortfolioCollectionDtoGsonCustomizer implements GsonCustomizer {

    private final JsonSerializer jsonSerializer;

    @Inject
    public ProfilePortfolioCollectionDtoGsonCustomizer ( JsonSerializer jsonSerializer ) {
        this.jsonSerializer = jsonSerializer;
    }

    @Override
    public void customizeBuilder ( GsonBuilder builder ) {
        builder.registerTypeAdapter (ProfilePortfolioCollectionDto.class, new Deserializer(jsonSerializer));
    }

    private class Deserializer implements JsonDeserializer<ProfilePortfolioCollectionDto>{

        private final JsonSerializer jsonSerializer;

        public Deserializer ( JsonSerializer jsonSerializer ) {
            this.jsonSerializer = jsonSerializer;
        }

        @Override
        public ProfilePortfolioCollectionDto deserialize ( JsonElement json, Type typeOfT, JsonDeserializationContext context ) throws JsonParseException {
            ProfilePortfolioCollectionDto result = new ProfilePortfolioCollectionDto ( );

            // The input must be a JSON array and each element a JSON object; getAsJsonArray and
            // getAsJsonObject throw otherwise, which fails the whole parse.
            JsonArray array = json.getAsJsonArray ( );
            for (JsonElement jsonElement : array) {
                JsonObject jsonObject = jsonElement.getAsJsonObject ( );

                EntityDto item = parseTemplate ( jsonObject );
                // Items the serializer returns as null are dropped, so the result can be shorter
                // than the array.
                if(item != null){
                    result.add ( item );
                }

            }

            return result;
        }

        private EntityDto parseTemplate(JsonElement element){
            JsonObject jsonObject = element.getAsJsonObject ( );

            if(!jsonObject.equals ( null )){
                // Turns the object back into text so that the injected serializer, not the Gson
                // context passed in, performs the entity parsing.
                return jsonSerializer.fromJson(jsonObject.toString(), EntityDto.class );
            }

            return null;
        }

    }

}
