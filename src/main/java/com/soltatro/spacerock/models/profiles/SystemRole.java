/*
 * Roles a profile can carry. Gson maps them to and from JSON through the @SerializedName strings
 * rather than the constant names, so "DJ" in JSON becomes DJ and "Musician" becomes MUSICIAN.
 */
package com.soltatro.spacerock.models.profiles;

import com.google.gson.annotations.SerializedName;

public enum SystemRole {
  @SerializedName("None") NONE,                        
  @SerializedName("Musician") MUSICIAN,
  @SerializedName("Comedian") COMEDIAN,
  @SerializedName("Filmmaker") FILMMAKER,
  @SerializedName("DJ") DJ,
  @SerializedName("Photographer") PHOTOGRAPHER,
  @SerializedName("Activitist") ACTIVIST,
  @SerializedName("Designer") DESIGNER,
  @SerializedName("Promoter") PROMOTER,
  @SerializedName("Curator") CURATOR,
  @SerializedName("Artist") ARTIST,
  @SerializedName("Writer") WRITER,
  @SerializedName("Entertainer") ENTERTAINER,
  @SerializedName("Venue") VENUE,
  @SerializedName("Blogger") BLOGGER,
  @SerializedName("Brand") BRAND,
  @SerializedName("Model") MODEL
}
