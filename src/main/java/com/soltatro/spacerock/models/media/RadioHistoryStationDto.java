/*
 * Serializable record of a previously played radio station, holding its seed, its last start time
 * kept as raw text, and single and grouped image sets.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.images.ImageInfoDto;

import java.io.Serializable;

public final class RadioHistoryStationDto implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String radioEntity;
    public long radioStationId;
    public String title;
    public String firstSeed;
    public String lastStartedDateTimeOffset;
    public ImageInfoDto[] images;
    public ImageInfoDto[][] groupImages;
}
