/*
 * Plain holder for autocomplete results, one public array per content type; SearchProviderImpl
 * fills it by parsing the response JSON, and the tests check that the same instance comes back.
 */
package com.soltatro.spacerock.models.search;

import com.soltatro.spacerock.models.media.AlbumDto;
import com.soltatro.spacerock.models.media.ArtistDto;
import com.soltatro.spacerock.models.media.MixTapeDto;
import com.soltatro.spacerock.models.media.SongDto;
import com.soltatro.spacerock.models.media.VideoDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

public class SearchResultsDto {
    public AlbumDto[] albums;
    public ArtistDto[] artists;
    public MixTapeDto[] mixtapes;
    public ProfileDto[] people;
    public SongDto[] songs;
    public VideoDto[] videos;
}
