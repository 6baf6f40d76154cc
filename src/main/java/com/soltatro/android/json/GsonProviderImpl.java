package com.soltatro.android.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;

import java.util.Set;

/**
 * Default {@link GsonProvider} implementation.
 */
final class GsonProviderImpl
   implements GsonProvider
{
   private final Object syncRoot;
   private final GsonStore store;
   private final Set<GsonCustomizer> customizers;
   
   /**
    * Initializes this object's default state.
    * 
    * @param store
    *       Stores or provides access to a {@link Gson} instance.
    *       
    * @param customizers
    *       Zero- or-more {@link GsonCustomizer} implementors that customize a {@link GsonBuilder}
    *       instance.
    */
   @Inject
   public GsonProviderImpl(GsonStore store, Set<GsonCustomizer> customizers)
   {
      this.syncRoot = new Object();
      this.store = store;
      this.customizers = customizers;
   }
   
   /**
    * Retrieves a {@link Gson} instance.
    */
   @Override
   public Gson getInstance()
   {
      // The lock makes read, create and save one step, so concurrent first calls through this
      // provider build and store a single instance.
      synchronized (this.syncRoot)
      {
         Gson instance = this.store.getInstance();
         
         // Null from the store means nothing is cached yet; customizers run only on this path.
         if (instance == null)
         {
            GsonBuilder builder = this.getBuilder();
            
            instance = builder.create();
            
            this.store.saveInstance(instance);
         }
         
         return instance;
      }
   }
   
   /**
    * Creates and customizes a {@link GsonBuilder} instance.
    */
   @Override
   public GsonBuilder getBuilder()
   {
      GsonBuilder builder = new GsonBuilder();
      
      // Each call starts from a fresh builder and hands that same builder to every customizer in
      // turn. An empty set yields an uncustomized builder.
      for (GsonCustomizer customizer : this.customizers)
         customizer.customizeBuilder(builder);
      
      return builder;
   }
}
