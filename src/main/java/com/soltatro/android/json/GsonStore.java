package com.soltatro.android.json;

import com.google.gson.Gson;

/**
 * A service responsible for storing a single {@link Gson} instance.
 */
interface GsonStore
{
   /**
    * Gets a previously stored {@link Gson} instance.
    * 
    * @return Stored {@link Gson} instance; <code>null</code> if no instance has been stored.
    */
   abstract Gson getInstance();
   
   /**
    * Stores a single, cachable {@link Gson} instance.
    * 
    * @param instance
    *       A previously created {@link Gson} instance.
    */
   abstract void saveInstance(Gson instance);
}
