package com.soltatro.android.json;

/**
 * Converts objects to and from their JSON representation.
 */
public interface JsonSerializer
{
   /**
    * Creates a JSON representation for the specified object.
    * 
    * @param obj
    *       Object whose JSON representation should be created; cannot be <code>null</code>.
    *       
    * @return A JSON-encoded {@link String} representation of the specified object.
    * 
    * @throws IllegalArgumentException
    *       If the argument <code>obj</code> is <code>null</code>.
    */
   abstract String toJson(Object obj);
   
   /**
    * Creates a Java object from a JSON-encoded string.
    * 
    * @param json
    *       JSON representation of an object.  Cannot be <code>null</code>.
    *       
    * @param type
    *       Type of Java object to create; cannot be <code>null</code>.
    *       
    * @return Object instance of the specified type created from its JSON representation.
    * 
    * @throws IllegalArgumentException
    *       If the argument <code>json</code> or <code>type</code> are <code>null</code>.
    */
   abstract <T> T fromJson(String json, Class<T> type);
}
