/*
 * Plain field bag that getProfileDetailsTask and getProfileDetails fill from the JSON of a
 * profile's details path. Field names must match the response keys, as the test shows for aboutMe,
 * residenceLocation and hasRadio.
 */
package com.soltatro.spacerock.models.profiles;

import com.soltatro.spacerock.models.core.TopFriendsCollection;
import com.soltatro.spacerock.models.location.LocationDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.portfolio.ProfilePortfolioDto;

public class ProfileDetailsDto {

  public String aboutMe;
  public String biography;
  public int profileId;
  public long objectVersion;
  public boolean hasRadio;
  public boolean isViewingProfileAccessible;
  public String websiteUri;
  /**
   * Kept as the raw string the server sends, offset included; nothing here parses it.
   */
  public String lastModifiedDateTime;

  public ConnectionCountsDto connectionCounts;
  public LocationDto residenceLocation; 
  public SongDto song;
  public ProfilePortfolioDto portfolio;
  public TopFriendsCollection topFriends;
  public long[] topFriendsProfileIds;
  public String[] topFriendsProfileEntityKeys;
  
}
