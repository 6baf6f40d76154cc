/*
 * Holds two arrays, featured radio genres and featured profiles, read together from one JSON
 * object.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.io.Serializable;

public class DiscoverRadioDto implements Serializable {
    private static final long serialVersionUID = 1L;
	public RadioGenreDto[] featuredGenres;
    public ProfileDto[] featuredProfiles;
}
