package com.soltatro.android.json;

import java.lang.reflect.Type;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Registers the type adapters every application needs: Joda's {@link DateTime} as ISO 8601 text
 * with milliseconds and offset, and Joda's {@link Instant} as milliseconds since the Unix epoch.
 */
public final class BaseCustomizer
   implements GsonCustomizer
{
   /**
    * {@inheritDoc}
    */
   @Override
   public void customizeBuilder(GsonBuilder builder)
   {
      builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
      builder.registerTypeAdapter(Instant.class, new InstantAdapter());
   }
   
   /**
    * Writes a {@link DateTime} in its own zone's offset and reads it into the default zone.
    */
   private static final class DateTimeAdapter
      implements JsonSerializer<DateTime>, JsonDeserializer<DateTime>
   {
      @Override
      public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context)
      {
         return new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
      }
      
      @Override
      public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
         throws JsonParseException
      {
         try
         {
            return new DateTime(json.getAsString());
         }
         catch (IllegalArgumentException e)
         {
            throw new JsonParseException(e);
         }
      }
   }
   
   /**
    * Writes an {@link Instant} as a bare number of milliseconds since the Unix epoch.
    */
   private static final class InstantAdapter
      implements JsonSerializer<Instant>, JsonDeserializer<Instant>
   {
      @Override
      public JsonElement serialize(Instant src, Type typeOfSrc, JsonSerializationContext context)
      {
         return new JsonPrimitive(src.getMillis());
      }
      
      @Override
      public Instant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
         throws JsonParseException
      {
         try
         {
            return new Instant(json.getAsLong());
         }
         catch (NumberFormatException e)
         {
            throw new JsonParseException(e);
         }
      }
   }
}
