/*
 * Serializable holder for an array of ProfileDto entries under topFriends.
 */
package com.soltatro.spacerock.models.profiles;

import java.io.Serializable;

public class UpdateTop8Dto implements Serializable{

  private static final long serialVersionUID = 1L;
  public ProfileDto[] topFriends;

}
