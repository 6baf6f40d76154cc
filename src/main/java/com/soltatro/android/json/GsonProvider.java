package com.soltatro.android.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Provides {@link GsonCustomizer} implementors with a {@link GsonBuilder} instance and retrieves
 * the application's singleton {@link Gson} instance.
 */
interface GsonProvider
{
   /**
    * Gets the application's singleton {@link Gson} instance.
    * 
    * @return A {@link Gson} instance that is safe to cache.
    */
   abstract Gson getInstance();
   
   /**
    * Gets a {@link GsonBuilder} instance with which {@link Gson} objects are created.
    * 
    * @return A new {@link GsonBuilder} instance.
    */
   abstract GsonBuilder getBuilder();
}
