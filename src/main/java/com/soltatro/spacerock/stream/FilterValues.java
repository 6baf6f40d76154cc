/*
 * Maps each stream filter choice to the comma-separated list of item types it stands for; ALLTYPES
 * is the union of the other three.
 */
package com.soltatro.spacerock.stream;

public enum FilterValues
{
  ALLTYPES("image,status,profile,profiledetails,profilecollection"),
  PHOTOS("image"),
  POSTS("status"),
  PROFILES("profile,profiledetails,profilecollection"),
  ;

  private final String value;

  private FilterValues(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return this.value;
  }
}
