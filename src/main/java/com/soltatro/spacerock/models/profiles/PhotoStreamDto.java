/*
 * Serializable result of a photo-stream request: an array of photo entries and an endOfPhotos
 * flag, filled from the response JSON by getPhotoStream.
 */
package com.soltatro.spacerock.models.profiles;

import com.soltatro.spacerock.models.images.ProfilePhotosDto;

import java.io.Serializable;

public class PhotoStreamDto implements Serializable{

  private static final long serialVersionUID = 1L;
  public ProfilePhotosDto[] items; 
  public boolean endOfPhotos; 

}
