/*
 * Tests JsonSerializerImpl on its own by giving it a Mockito GsonProvider. The round-trip test
 * stubs the provider to return a plain Gson, serializes a MockSerializable, reads it back and
 * compares each field. It also counts provider calls to show that each toJson or fromJson asks the
 * provider once. The other two tests pass null arguments and expect IllegalArgumentException
 * naming the bad parameter.
 */
package com.soltatro.android.json;

import com.google.gson.Gson;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.UUID;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests for {@link JsonSerializer}.
 */
public class JsonSerializerTest
   extends MySpaceTestCase
{
   // Private Members ============================================================================
   private @Mock GsonProvider provider;
   private JsonSerializer target;
   private MockSerializable original;
   private Gson gson;
   
   // Lifecycle Methods ===========================================================================
   @Override
   protected void setUp()
      throws Exception
   {
      super.setUp();
      
      // Mocks must exist before the target is built below, or the target would hold a null
      // provider.
      MockitoAnnotations.initMocks(this);
      
      this.gson = new Gson();
      this.original = new MockSerializable();
      this.original.property0 = 2313;
      this.original.property1 = "euatnoehuaeo";
      // A new random UUID each run makes sure the value is really written and read back, not
      // matched by chance.
      this.original.property2 = UUID.randomUUID();
      this.target = new JsonSerializerImpl(this.provider);
   }
   
   @Override
   protected void tearDown()
      throws Exception
   {
      super.tearDown();
   }
   
   // Test Serialization ========================================================================= 
   /**
    * Verifies that an object can be serialized and then deserialized back into the original object.
    */
   public void testSerializationLoop()
   {
      // Verify.
      Mockito.doReturn(this.gson).when(this.provider).getInstance();
      
      // The provider stub is set just above; without it the mock would return null and this call
      // would fail.
      String json = this.target.toJson(this.original);
      
      // Mockito counts calls to a mock across the whole test, so this count is 1 after toJson and
      // becomes 2 after fromJson below.
      Mockito.verify(this.provider, Mockito.times(1)).getInstance();
      
      MockSerializable deserialized = this.target.fromJson(json, MockSerializable.class);
      
      // Assert.
      assertNotNull(deserialized);
      // Different references but equal fields show the value came from parsing and is not the
      // original object handed back.
      assertNotSame(this.original, deserialized);
      assertEquals(this.original.property0, deserialized.property0);
      assertEquals(this.original.property1, deserialized.property1);
      assertEquals(this.original.property2, deserialized.property2);
      
      // Cumulative count: one call for toJson plus one for fromJson.
      Mockito.verify(this.provider, Mockito.times(2)).getInstance();
   }
   
   /**
    * Verifies that {@link JsonSerializer#toJson(Object)} behaves as expected with invalid arguments.
    */
   public void testToJsonInvalidArguments()
   {
      Assertions.assertThrowsIllegalArgument("obj", new Runnable()
      {
         @Override
         public void run()
         {
            // The provider is not stubbed in this test; the argument check throws before the
            // provider is asked.
            JsonSerializerTest.this.target.toJson(null);
         }
      });
   }
   
   /**
    * Verifies that {@link JsonSerializer#fromJson(String, Class)} behaves as expected with invalid 
    * arguments.
    */
   public void testFromJsonInvalidArguments()
   {
      Assertions.assertThrowsIllegalArgument("json", new Runnable()
      {
         @Override
         public void run()
         {
            // The assertion names the argument json, matching the message that JsonSerializerImpl
            // builds.
            JsonSerializerTest.this.target.fromJson(null, MockSerializable.class);
         }
      });
      
      Assertions.assertThrowsIllegalArgument("type", new Runnable()
      {
         @Override
         public void run()
         {
            // A valid empty JSON object isolates the failure to the null type argument.
            JsonSerializerTest.this.target.fromJson("{}", null);
         }
      });
   }
}
