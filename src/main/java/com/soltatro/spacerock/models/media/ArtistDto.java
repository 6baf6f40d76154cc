/*
 * Holds one artist from the music service as a plain data object, each field filled from the JSON
 * key of the same name. Being Serializable, it can be written out whole only if every nested type
 * it holds, such as WeightedGenreDto and ImageInfoDto, is serializable too.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.images.ImageInfoDto;

import java.io.Serializable;
import java.util.UUID;

/**
 * An artist as the music service returns it. Field names are the JSON keys; entityKey comes from
 * EntityDto. Arrays the service sends empty arrive as zero-length arrays.
 */
public class ArtistDto extends EntityDto implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;

    public int artistId;
    public String artistUsername;
    public String radioStationEntityKey;
    public String name;
    public boolean isOfficial;
    public int profileId;
    public String profileEntityKey;

    /**
     * Arrays stay null when the key is missing from the JSON, so callers check before iterating.
     */
    public int[] genreIds;
    public WeightedGenreDto[] weightedGenreIds;
    public int[] influencers;
    public String[] influencerEntityKeys;
    public int[] followers;
    public String[] followerEntityKeys;
    public int[] associatedArtists;
    public String[] associatedArtistEntityKeys;
    public String[] tones;
    public String[] themes;
    public String[] groupMembers;
    public String[] aliases;

    public boolean isSigned;
    public String activeYearsText;
    public int activeStartYear;
    public ImageInfoDto[] images;
    public String imageEntityKey;
    public boolean isExcludedFromCharts;
    public boolean isWhitelisted;
    public boolean hasPublicMusicContent;
    public boolean isVerified;
    public String roviNameId;
    public int oldSiteProfileFriendCount;
    public boolean hasPublicVideoContent;
    public boolean hasIngestedContent;
    /**
     * Typed as UUID, so the JSON value must be in UUID form for parsing to succeed.
     */
    public UUID uid;
    public String genreDisplayString;
    public String imageUrl;
    public String artistUrl;
    public String songsUrl;
    public String videosUrl;
    public boolean isConnected;
    public boolean isReverseConnected;
}
