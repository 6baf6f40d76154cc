/*
 * Serializable radio genre entry holding a numeric id, entity key, display name and one image URL.
 */
package com.soltatro.spacerock.models.media;

import java.io.Serializable;

public final class RadioGenreDto implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int genreId;
    public String entityKey;
    public String name;
    public String imageUrl;
}
