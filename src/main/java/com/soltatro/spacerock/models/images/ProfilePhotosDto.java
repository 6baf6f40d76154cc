package com.soltatro.spacerock.models.images;

import java.io.Serializable;

/**
 * Serializable photo summary; imageId is a String here, unlike PhotoDto.
 */
public class ProfilePhotosDto implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Fields
    public String entityKey; // Unique key of the photo

    // Fields for Image
    public String caption;
    public ImageInfoDto[] urls;
    public String photoDetailUrl;
    public String imageId;
    public boolean animated;
}
