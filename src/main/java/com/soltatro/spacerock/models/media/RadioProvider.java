/*
 * Asynchronous source of radio data. Every method returns a Task for a DTO or DTO array, covering
 * discovery, history, featured genres, genre profiles, song batches, artist lookup and station
 * building from seeds.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.ArrayList;

public interface RadioProvider
{
    Task<DiscoverRadioDto> discoverRadio();
    Task<RadioHistoryStationDto[]> getHistoryStations(String stationEntityKey);
    Task<RadioGenreDto[]> getFeaturedGenres();
    Task<ProfileDto[]> getGenreProfiles(int genreId);
    Task<RadioSongsDto> getSongs(String radioStationEntityKey, String radioSessionId);
    /**
     * The boxed parameters can hold null, which the primitive types used elsewhere cannot.
     */
    Task<RadioSongsDto> getSongs(String radioStationEntityKey, String radioSessionId, Long lastSongId, Integer lastSkippedEndIndex, Integer lastSkippedCount);
    Task<ArtistDto[]> getArtists(String[] artistIds);
    Task<BuildStationDto> buildStation( ArrayList<String> stationSeeds);

}
