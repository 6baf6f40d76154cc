/*
 * A profile that also carries its connection status; it is the item type of a connected-profiles
 * page.
 */
package com.soltatro.spacerock.models.connect;

import com.soltatro.spacerock.models.profiles.ProfileDto;

public class ConnectionProfileDto extends ProfileDto {
  private static final long serialVersionUID = 1L;

  public ConnectionStatusDto connections;
}
