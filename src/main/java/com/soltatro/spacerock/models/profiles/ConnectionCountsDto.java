/*
 * Holds a profile's inbound and outbound connection counts as plain public ints.
 */
package com.soltatro.spacerock.models.profiles;

public class ConnectionCountsDto {

  public int inbound; 
  public int outbound; 

}
