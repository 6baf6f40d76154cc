/*
 * Holds a radio station read from JSON in public fields. The fixed serialVersionUID keeps Java
 * serialization stable across compatible changes.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.images.ImageInfoDto;

import java.io.Serializable;

public final class RadioStationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public String entityKey;

    public ImageInfoDto[] images;

    public String firstSeedEntityKey;

    public String title;

}
