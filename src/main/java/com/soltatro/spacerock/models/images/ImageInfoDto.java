/*
 * One rendition of an image: its URL, pixel size and name. Serializable.
 */
package com.soltatro.spacerock.models.images;

import java.io.Serializable;

public class ImageInfoDto implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Fields
    public String url;
    public int width;
    public int height;
    public String name;
}
