/*
 * Flat holder for one song read from JSON, adding song, album, artist, genre and source fields to
 * those EntityDto supplies. Absent numeric and boolean keys stay 0 or false, so a zero albumId or
 * trackNumber can't be told apart from a missing one. Absent String and array fields stay null.
 * The class has both imageUrl and an images array, and nothing here keeps the two consistent.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;

public class SongDto extends EntityDto {

    public int songId;
    public String uid;
    public String mediaType;
    public int mediaId;
    public int mediaReleaseId;

    public String sourceEntityKey;
    public String titleVersion;
    public String imageUrl;
    public String streamUrl;
    public String embedUrl;
    public String videoId;
    public boolean isPremium;
    public boolean isExplicit;
    public int duration;
    public String formattedDuration;
    public String description;
    public String radioStationEntityKey;
    public String genreRadioStationEntityKey;
    public int artistId;
    public String artistName;
    public String artistUsername;
    public int albumId;
    public String albumTitle;
    public int trackNumber;
    public int discNumber;
    public int genreId;
    public String genreName;
    public String sourceName;
    public String sourceUrl;
    public boolean isFullLength;
    public boolean isConnected;
    public boolean isReverseConnected;

    public ImageInfoDto[] images;
    public String releaseDate;
    public String albumUrl;
    public String artistUrl;
    public String artistDisplayText;
    public String url;
    public boolean isAvailable;
    public String title;
}
