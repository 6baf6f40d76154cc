package com.soltatro.android.json;

import org.joda.time.DateTime;

/**
 * Container class used for testing serialization of {@link DateTime} objects.
 */
final class DateTimeContainer
{
   /**
    * Gets or sets a {@link DateTime} object to be serialized.
    */
   public DateTime dateTime;
   
   /**
    * Initializes this object's default state.
    */
   public DateTimeContainer()
   {
   }
}
