/*
 * Holds one video read from JSON in public fields, with entityKey inherited from EntityDto, as
 * VideoDtoTest shows. The serializer must turn the hyphenated uid string into a UUID, ISO
 * timestamp strings into Joda DateTime values, and embed type text into EmbedType constants.
 */
package com.soltatro.spacerock.models.media;

import com.google.gson.annotations.SerializedName;
import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.images.ThumbnailUrlsDto;

import java.util.UUID;

import org.joda.time.DateTime;

public class VideoDto extends EntityDto {
    private static final long serialVersionUID = 1L;

    public int mediaId;
    public int mediaReleaseId;

    public String title;
    public String description;
    public String descriptionText;
    public int duration;
    public String formattedDuration;
    public String streamUrl;
    public boolean isPremium;
    public boolean isExplicit;
    public boolean isFullLength;

    public int artistId;
    public String artistName;
    public String artistUsername;

    public String videosHomeUrl;
    public String imageUrl;
    public ThumbnailUrlsDto thumbnailUrls;
    public UUID uid;
    public boolean isAvailable;
    /**
     * Gson reads and writes the JSON key private, a Java keyword, through this field. The field
     * name may change freely, but the annotation value must not.
     */
    @SerializedName("private")
    public boolean isPrivate;
    public String profileEntityKey;
    public DateTime dateAdded;
    public boolean isPortrait;
    public int[] categoryIds;
    public int width;
    public int height;
    public DateTime rightStartDate;
    public EmbedType embedType;
    public boolean adsProhibited;

    public String detailUrl;
    public String artistUrl;
    public String artistVideosUrl;
    public String artistProfileUrl;

    public String embedUrl;
    public boolean isConnected;
    public boolean isReverseConnected;

    public int videoCategoryId;
}
