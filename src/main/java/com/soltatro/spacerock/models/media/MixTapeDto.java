/*
 * Carries a mix tape record read from JSON: its identifiers, owner profile, playlist link, Joda
 * dates, visibility, summary, images, embed URL and connection flags, on top of what EntityDto
 * declares.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.core.EntityDto;
import com.soltatro.spacerock.models.core.VisibilityCode;
import com.soltatro.spacerock.models.images.ImageInfoDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.DateTime;

public class MixTapeDto extends EntityDto implements Serializable {
    private static final long serialVersionUID = 1L;
	public UUID uid;
    public String title;
    public int profileId;
    public String url;
    public int playlistId;
    public DateTime createDate;
    public DateTime modifiedDate;
    /**
     * Declared long, so version numbers above 2147483647 still fit.
     */
    public long objectVersion;
    public VisibilityCode visibility; 
    public MixTapeSummaryDto summary; 
    public int sequenceId;
    public boolean isConnected = false;
    public boolean isReverseConnected = false;
    public ProfileDto profile;
    public ImageInfoDto[] images;
    public String embedUrl;
}
