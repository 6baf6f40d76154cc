/*
 * One page of connected profiles, with the start of the next page and the total record count.
 */
package com.soltatro.spacerock.models.connect;

public class ProfileConnectionsListDto {
  public ConnectionProfileDto[] connections;

  public int nextStart;

  public int totalRecords;
}
