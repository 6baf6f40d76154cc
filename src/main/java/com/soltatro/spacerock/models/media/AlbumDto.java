package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;

import java.io.Serializable;
import java.util.UUID;

/**
 * A music album as the music service returns it. Field names are the JSON keys; entityKey comes
 * from EntityDto. releaseDate stays the raw string, as in SongDto.
 */
public class AlbumDto extends EntityDto implements Serializable {
    private static final long serialVersionUID = 1L;

    public int albumId;
    public String albumReleaseEntityKey;
    public String radioStationEntityKey;
    public String releaseType;
    public String title;
    public String titleVersion;
    public int albumReleaseId;
    public int artistId;
    public String artistEntityKey;
    public String artistName;
    public String artistUsername;
    public boolean isPremium;
    public boolean isExplicit;
    public String releaseDate;
    public String displayLabel;
    public ImageInfoDto[] images;
    public boolean isCompilation;
    public int[] genreIds;
    public WeightedGenreDto[] weightedGenreIds;
    public String[] tones;
    public int notificationFlag;
    public ArtistDto artist;
    public ArtistDto[] artists;
    public String imageUrl;
    public UUID uid;
    public String type;
    public String albumUrl;
    public String artistUrl;
    public String embedUrl;
    public boolean isConnected;
    public boolean isReverseConnected;
}
