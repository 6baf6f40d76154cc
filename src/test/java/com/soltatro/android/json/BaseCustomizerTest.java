/*
 * Checks the Gson adapters that BaseCustomizer registers by building a Gson from a fresh
 * GsonBuilder in setUp and round-tripping container objects. DateTime is expected as an ISO 8601
 * string with its offset, and Instant as a bare number of milliseconds since the Unix epoch. A
 * last test uses a stock Gson to show that these JSON forms fail to parse without the customizer.
 */
package com.soltatro.android.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

/**
 * Tests for {@link BaseCustomizer}.
 */
public class BaseCustomizerTest
   extends MySpaceTestCase
{
   // Private Members ============================================================================ 
   private Gson customizedGson;
   
   // Lifecycle Methods =========================================================================== 
   @Override
   protected void setUp()
      throws Exception
   {
      super.setUp();
      
      GsonBuilder builder = new GsonBuilder();
      // Only BaseCustomizer is applied, with no Guice set or store involved, so these tests cover
      // its registrations alone.
      new BaseCustomizer().customizeBuilder(builder);
      
      // Each test gets a new Gson, so no state carries over between tests.
      this.customizedGson = builder.create();
   }
   
   @Override
   protected void tearDown()
      throws Exception
   {
      super.tearDown();
   }
   
   // Test JodaTime Serialization ================================================================= 
   /**
    * Verifies that Joda's {@link DateTime} objects are serialized in ISO 8601 format.
    */
   public void testSerializeJodaDateTime()
   {
      DateTimeContainer serializable = new DateTimeContainer();
      serializable.dateTime = new DateTime
      (
         2011, 3, 24, 7, 13, 55, DateTimeZone.forID("America/Los_Angeles")
      );
      
      // Spaces are stripped from the output before comparing, so only the field name and the ISO
      // text with its milliseconds and offset must match.
      assertEquals
      (
         "{\"dateTime\":\"2011-03-24T07:13:55.000-07:00\"}",
         this.customizedGson.toJson(serializable).replace(" ", "")
      );
   }
   
   /**
    * Verifies that Joda's {@link DateTime} objects are deserialized from ISO 8601 format.
    */
   public void testDeserializeJodaDateTime()
   {
      String json = "{\"dateTime\":\"2011-03-24T07:13:55.000-07:00\"}";
      DateTimeContainer serializable = this.customizedGson.fromJson(json, DateTimeContainer.class);
      
      // Besides the instant, the zone ID is checked, so the test expects the parsed value to carry
      // the named zone and not just the offset.
      assertEquals("America/Los_Angeles", serializable.dateTime.getZone().getID());
      assertNotNull(serializable.dateTime);
      assertEquals(2011, serializable.dateTime.getYear());
      assertEquals(3, serializable.dateTime.getMonthOfYear());
      assertEquals(24, serializable.dateTime.getDayOfMonth());
      assertEquals(7, serializable.dateTime.getHourOfDay());
      assertEquals(13, serializable.dateTime.getMinuteOfHour());
      assertEquals(55, serializable.dateTime.getSecondOfMinute());
   }
   
   /**
    * Verifies that Joda's {@link Instant} objects are serialized in milliseconds since the Unix
    * epoch.
    */
   public void testSerializeJodaInstant()
   {
      InstantContainer serializable = new InstantContainer();
      // 12345 milliseconds after the epoch, which should appear in the JSON as the number 12345
      // and not as a quoted string.
      serializable.instant = new Instant(12345L);
      
      String serialized = this.customizedGson.toJson(serializable);
      
      assertEquals("{\"instant\":12345}", serialized);
   }
   
   /**
    * Verifies that Joda's {@link Instant} objects are deserialized from milliseconds since the Unix
    * epoch.
    */
   public void testDeserializeJodaInstant()
   {
      String json = "{\"instant\":0}";
      InstantContainer serializable = this.customizedGson.fromJson(json, InstantContainer.class);
      
      assertNotNull(serializable.instant);
      
      // Converting to UTC makes the field checks independent of the device's default zone: value 0
      // must read as midnight on the first day of 1970.
      DateTime dateTime = serializable.instant.toDateTime(DateTimeZone.UTC);
      
      assertEquals("UTC", dateTime.getZone().getID());
      assertEquals(1970, dateTime.getYear());
      assertEquals(1, dateTime.getMonthOfYear());
      assertEquals(1, dateTime.getDayOfMonth());
      assertEquals(0, dateTime.getHourOfDay());
      assertEquals(0, dateTime.getMinuteOfHour());
      assertEquals(0, dateTime.getSecondOfMinute());
   }
   
   /**
    * Verifies that various JodaTime types are <em>not</em> deserialized properly when an 
    * appropriate {@link GsonBuilder} is <em>not</em> used.
    */
   public void testNonCustomized()
   {
      // A stock Gson has no Joda adapters, so it treats DateTime and Instant as plain objects and
      // expects JSON objects for them.
      final Gson gson = new Gson();
      
      Assertions.assertThrows(JsonSyntaxException.class, new Runnable()
      {
         @Override
         public void run()
         {
            String json = "{\"dateTime\":\"2011-03-24T07:13:55.000-07:00\"}";
            // A string where an object is expected makes Gson throw JsonSyntaxException.
            gson.fromJson(json, DateTimeContainer.class);
         }
      });
      
      Assertions.assertThrows(JsonSyntaxException.class, new Runnable()
      {
         @Override
         public void run()
         {
            // Here the instant is a quoted string, so the stock Gson again meets a string where it
            // expects an object.
            String json = "{\"instant\":\"123\"}";
            gson.fromJson(json, InstantContainer.class);
         }
      });
   }
}
