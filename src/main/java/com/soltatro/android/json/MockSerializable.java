package com.soltatro.android.json;

import java.util.UUID;

/**
 * Class used for verifying {@link JsonSerializer} implementations.
 */
public class MockSerializable
{
   /**
    * Gets or sets some property.
    */
   public int property0;
   
   /**
    * Gets or sets some property.
    */
   public String property1;
   
   /**
    * Gets or sets some property.
    */
   public UUID property2;
   
   /**
    * Initializes this object's default state.
    */
   public MockSerializable()
   {
   }
}
