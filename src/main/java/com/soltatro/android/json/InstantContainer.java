package com.soltatro.android.json;

import org.joda.time.Instant;

/**
 * Container class used for testing serialization of {@link Instant} objects.
 */
final class InstantContainer
{
   /**
    * Gets or sets a {@link Instant} object to be serialized.
    */
   public Instant instant;
   
   /**
    * Initializes this object's default state.
    */
   public InstantContainer()
   {
   }
}
