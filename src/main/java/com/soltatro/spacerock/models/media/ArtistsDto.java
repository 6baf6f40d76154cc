/*
 * Wraps the artists JSON array in one object so it deserializes whole.
 */
package com.soltatro.spacerock.models.media;

import java.io.Serializable;

public class ArtistsDto implements Serializable {
    private static final long serialVersionUID = 1L;

	public ArtistDto[] artists;
}
