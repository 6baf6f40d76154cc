/*
 * Holds one Gson in a plain field: getInstance returns null until saveInstance is called, and
 * GsonProviderImpl calls both while holding its own lock.
 */
package com.soltatro.android.json;

import com.google.gson.Gson;

/**
 * Default {@link GsonStore} implementation.
 */
final class GsonStoreImpl
   implements GsonStore
{
   // Private Members ============================================================================ 
   private Gson gson;

   // Service Implementation ====================================================================== 
   /**
    * {@inheritDoc}
    */
   @Override
   public Gson getInstance()
   {
      return this.gson;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void saveInstance(Gson instance)
   {
      // A later call replaces the stored instance, and passing null empties the store again.
      this.gson = instance;
   }
}
