package com.soltatro.android.json;

import com.google.gson.GsonBuilder;

/**
 * Represents an object whose responsibility is to customize a {@link GsonBuilder} instance.
 * 
 * @see BaseCustomizer
 * 
 * @see GsonBuilder#registerTypeAdapter(java.lang.reflect.Type, Object)
 * @see GsonBuilder#registerTypeHierarchyAdapter(Class, Object)
 */
public interface GsonCustomizer
{
   /**
    * Registers custom type adapters with the specified {@link GsonBuilder} instance.  Implementors 
    * should register type adapters with the help of 
    * {@link GsonBuilder#registerTypeAdapter(java.lang.reflect.Type, Object)} and 
    * {@link GsonBuilder#registerTypeHierarchyAdapter(Class, Object)}.
    * 
    * @param builder
    *       The builder instance used to create a new {@link com.google.gson.Gson} object.
    */
   abstract void customizeBuilder(GsonBuilder builder);
}
