package com.soltatro.android.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.HashSet;
import java.util.Set;

import org.mockito.ArgumentCaptor;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests for {@link GsonProvider}.
 */
public class GsonProviderTest
   extends MySpaceTestCase
{
   // Private Members ============================================================================ 
   private @Mock GsonStore store;
   private @Mock GsonCustomizer customizer0;
   private @Mock GsonCustomizer customizer1;
   private GsonProvider target;
   private Gson gson;
   
   // Lifecycle Methods =========================================================================== 
   @Override
   protected void setUp() 
      throws Exception
   {
      super.setUp();
      
      MockitoAnnotations.initMocks(this);
      
      this.gson = new Gson();
      
      // HashSet iteration order is unspecified, so these tests check which calls happen, never
      // their order.
      Set<GsonCustomizer> customizers = new HashSet<GsonCustomizer>();
      customizers.add(this.customizer0);
      customizers.add(this.customizer1);
      
      this.target = new GsonProviderImpl(this.store, customizers);
   }
   
   @Override
   protected void tearDown() 
      throws Exception
   {
      super.tearDown();
   }
   
   // Test getInstance() ========================================================================= 
   /**
    * Verifies that, when a {@link Gson} instance is not stored, that a new one is created.  Verifies
    * that customization is only done to {@link GsonBuilder} instance created.
    */
   public void testGetInstanceNotStored()
   {
      // Initialization.
      Mockito.doReturn(null).when(this.store).getInstance();
      
      // The captors record the builder each customizer actually received.
      ArgumentCaptor<GsonBuilder> builderCaptor0 = ArgumentCaptor.forClass(GsonBuilder.class);
      ArgumentCaptor<GsonBuilder> builderCaptor1 = ArgumentCaptor.forClass(GsonBuilder.class);
      
      Mockito.doNothing().when(this.customizer0).customizeBuilder(builderCaptor0.capture());
      Mockito.doNothing().when(this.customizer1).customizeBuilder(builderCaptor1.capture());
      
      // Verify and assert behavior.
      Gson gson = this.target.getInstance();
      
      assertNotNull(gson);
      
      // The store is read exactly once, and the newly created instance is the one saved.
      Mockito.verify(this.store, Mockito.times(1)).getInstance();
      Mockito.verify(this.store, Mockito.times(1)).saveInstance(gson);
      Mockito.verify(this.customizer0, Mockito.times(1)).customizeBuilder(Matchers.notNull(GsonBuilder.class));
      Mockito.verify(this.customizer1, Mockito.times(1)).customizeBuilder(Matchers.notNull(GsonBuilder.class));
      
      // Both customizers must get the same builder, or their registrations would not end up in one
      // Gson.
      assertSame(builderCaptor0.getValue(), builderCaptor1.getValue());
   }
   
   /**
    * Verifies that, when a {@link Gson} instance is already stored, the same instance is returned.
    */
   public void testGetInstanceAlreadyStored()
   {
      // Initialization.
      Mockito.doReturn(this.gson).when(this.store).getInstance();
      
      // Verify.
      assertSame(this.gson, this.target.getInstance());
      
      // Assert.
      Mockito.verify(this.store, Mockito.times(1)).getInstance();
      // With an instance already stored, no builder is made: nothing is saved and no customizer
      // runs.
      Mockito.verify(this.store, Mockito.never()).saveInstance(Matchers.any(Gson.class));
      Mockito.verify(this.customizer0, Mockito.never()).customizeBuilder(Matchers.any(GsonBuilder.class));
      Mockito.verify(this.customizer1, Mockito.never()).customizeBuilder(Matchers.any(GsonBuilder.class));
   }
   
   // Test getBuilder() ============================================================================ 
   /**
    * Verifies that the {@link GsonBuilder} instance returned is only sent to {@link GsonCustomizer}
    * implementors and that each call to this method returns a new {@link GsonBuilder} instance.
    */
   public void testGetBuilder()
   {
      // Verify and assert behavior.
      GsonBuilder builder0 = this.target.getBuilder();
      
      assertNotNull(builder0);
      
      Mockito.verify(this.customizer0, Mockito.times(1)).customizeBuilder(builder0);
      Mockito.verify(this.customizer1, Mockito.times(1)).customizeBuilder(builder0);
      
      GsonBuilder builder1 = this.target.getBuilder();
      
      assertNotNull(builder1);
      // Each call must return a new builder, so changes one caller makes do not leak into another.
      assertNotSame(builder0, builder1);
      
      // times(1) per builder: every getBuilder call customizes its own builder exactly once.
      Mockito.verify(this.customizer0, Mockito.times(1)).customizeBuilder(builder1);
      Mockito.verify(this.customizer1, Mockito.times(1)).customizeBuilder(builder1);
   }
}
