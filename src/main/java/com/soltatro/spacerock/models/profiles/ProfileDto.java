/*
 * Serializable summary of a profile, built from the JSON response to getProfile and nested in
 * ProfileUpdateDto: connection flags in both directions, owner and profile ids, name, age, gender
 * and image arrays.
 */
package com.soltatro.spacerock.models.profiles;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;

import java.io.Serializable;

public class ProfileDto extends EntityDto implements Serializable {
	
  private static final long serialVersionUID = 1L;
  public boolean isConnected;
  public boolean isReverseConnected;
  /**
   * Arrives as one raw string; nothing here maps it onto SystemRole.
   */
  public String roles;
  public int ownerLoginId;
  public int profileId;
  public String username;
  public String fullName;
  public int age;
  public String gender;
  public ImageInfoDto[] profileImageUrls;
  public ImageInfoDto[] coverImageUrls;
  public long objectVersion;
}
