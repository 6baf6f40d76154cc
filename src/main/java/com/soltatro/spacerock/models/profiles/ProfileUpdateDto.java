/*
 * Profile details plus the full ProfileDto, returned by getUpdatedProfile.
 */
package com.soltatro.spacerock.models.profiles;

import java.io.Serializable;

public class ProfileUpdateDto extends ProfileDetailsDto implements Serializable {

  private static final long serialVersionUID = 1L;
  public ProfileDto profile;

}
