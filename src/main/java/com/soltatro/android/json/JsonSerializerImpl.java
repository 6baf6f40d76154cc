/*
 * Checks arguments, then hands each call to the Gson that GsonProvider returns, asking the
 * provider anew on every call. With GsonProviderImpl, that Gson is built once and then cached in
 * the store.
 */
package com.soltatro.android.json;

import com.google.inject.Inject;

/**
 * Default {@link JsonSerializer} implementation.
 */
final class JsonSerializerImpl
   implements JsonSerializer
{
   // Private Members ============================================================================ 
   private final GsonProvider provider;
   
   // Constructors ==============================================================================
   /**
    * Initializes this object's default state.
    * 
    * @param provider
    *       {@link com.google.gson.Gson} instance provider.
    */
   @Inject
   public JsonSerializerImpl(GsonProvider provider)
   {
      this.provider = provider;
   }

   // JSON Serialization ========================================================================== 
   /**
    * {@inheritDoc}
    */
   @Override
   public <T> T fromJson(String json, Class<T> type)
   {
      // These checks run before the provider is asked, so a null never reaches Gson; Gson would
      // otherwise return null for a null json string rather than throwing.
      if (json == null)
         throw new IllegalArgumentException("The argument json is required.");
      if (type == null)
         throw new IllegalArgumentException("The argument type is required.");
      
      return this.provider.getInstance().fromJson(json, type);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public String toJson(Object obj)
   {
      if (obj == null)
         throw new IllegalArgumentException("The argument obj is required.");
      
      // Without the check above, Gson would turn a null obj into the text null instead of failing.
      return this.provider.getInstance().toJson(obj);
   }
}
