/*
 * Tests each RadioProviderImpl request method against a mocked ApiClient. The client is stubbed to
 * return a completed Task holding a mocked ApiResponse, and getJsonObject on that response is
 * stubbed to return a prepared DTO. Each test reads the task value, verifies that exactly one
 * request hit the expected path, and checks that the DTO came through. Only the success path is
 * covered, and request bodies are matched with any(), so their contents are never checked.
 */
package com.soltatro.spacerock.models.media;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.ArrayList;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RadioProviderTest extends MySpaceTestCase
{
    @Mock
    ApiClient apiClient;
    @Mock
    ApiResponse apiResponse;

    private RadioProviderImpl target;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // Mocks must exist before the constructor call below; otherwise the target would hold a
        // null client.
        MockitoAnnotations.initMocks(this);
        target = new RadioProviderImpl(apiClient);
    }

    public void testGetSongsSuccess() {
        // An empty DTO is enough, since the test asserts only that a non-null value comes back.
        RadioSongsDto expected = new RadioSongsDto();

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(RadioSongsDto.class);
        // The stub matches any body object because getSongs passes a JsonObject, not
        // RequestParams.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).postJson(Matchers.eq("music/radio"), Matchers.any(Object.class));

        RadioSongsDto actual = target.getSongs("a", "1").getValue();

        Mockito.verify(apiClient, Mockito.times(1)).postJson(Matchers.eq("music/radio"), Matchers.any(Object.class));
        assertNotNull(actual);
    }

    public void testGetSongs2Success() {
        RadioSongsDto expected = new RadioSongsDto();

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(RadioSongsDto.class);
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).postJson(Matchers.eq("music/radio"), Matchers.any(Object.class));

        // All three skip arguments are non-null; the implementation calls toString on each, so a
        // null would fail before any request.
        RadioSongsDto actual = target.getSongs("a", "1", 1L, 2, 3).getValue();

        Mockito.verify(apiClient, Mockito.times(1)).postJson(Matchers.eq("music/radio"), Matchers.any(Object.class));
        assertNotNull(actual);
    }

    public void testGetHistoryStationsSuccess()
    {
        RadioHistoryStationDto[] expected = new RadioHistoryStationDto[1];
        expected[0] = new RadioHistoryStationDto();

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(RadioHistoryStationDto[].class);
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/music/radio/stations"), Matchers.any(RequestParams.class));

        // getJsonObject is stubbed for the array class the implementation passes; stubbing a
        // different class would leave the mock returning null.
        RadioHistoryStationDto[] actual = (RadioHistoryStationDto[])target.getHistoryStations("a").getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/music/radio/stations"), Matchers.any(RequestParams.class));
        assertNotNull(actual);
        assertEquals(1, actual.length);
    }

    public void testGetFeaturedGenresSuccess()
    {
        RadioGenreDto[] expected = new RadioGenreDto[1];
        expected[0] = new RadioGenreDto();

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(RadioGenreDto[].class);
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/music/genres/featured"), Matchers.any(RequestParams.class));

        RadioGenreDto[] actual = (RadioGenreDto[])target.getFeaturedGenres().getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/music/genres/featured"), Matchers.any(RequestParams.class));
        assertNotNull(actual);
        assertEquals(1, actual.length);
    }

    public void testGetGenreProfilesSuccess()
    {
        ProfileDto[] expected = new ProfileDto[1];
        expected[0] = new ProfileDto();

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(ProfileDto[].class);
        // The path includes the genre id, so the stub and verify must use the same id as the call
        // below: 1 gives /ajax/charts/radiostations/1.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/charts/radiostations/1"), Matchers.any(RequestParams.class));

        ProfileDto[] actual = (ProfileDto[])target.getGenreProfiles(1).getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/charts/radiostations/1"), Matchers.any(RequestParams.class));
        assertNotNull(actual);
        assertEquals(1, actual.length);
    }

    public void testDiscoverRadioSuccess()
    {
        DiscoverRadioDto expected = new DiscoverRadioDto();
        expected.featuredGenres = new RadioGenreDto[1];
        expected.featuredProfiles = new ProfileDto[1];

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(DiscoverRadioDto.class);
        // discoverRadio uses the post overload that takes only a path, so the stub has a single
        // matcher.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/discoverradio"));

        DiscoverRadioDto actual = (DiscoverRadioDto)target.discoverRadio().getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/discoverradio"));
        assertNotNull(actual);
        // Both arrays hold one null slot, and only their lengths are checked.
        assertEquals(1, actual.featuredGenres.length);
        assertEquals(1, actual.featuredProfiles.length);
    }

    public void testGetArtistsSuccess()
    {
        ArtistsDto expected = new ArtistsDto();
        expected.artists = new ArtistDto[1];
        expected.artists[0] = new ArtistDto();

        // The implementation parses an ArtistsDto wrapper and unwraps its artists array, so the
        // stub returns the wrapper and the test expects its one-element array back.
        Mockito.doReturn(expected).when(apiResponse).getJsonObject(ArtistsDto.class);
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/music/artists"), Matchers.any(RequestParams.class));

        String[] param = new String[1];
        param[0] = "e1";

        ArtistDto[] actual = (ArtistDto[])target.getArtists(param).getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/music/artists"), Matchers.any(RequestParams.class));
        assertNotNull(actual);
        assertEquals(1, actual.length);
    }

    public void testBuildStationSuccess()
    {
        BuildStationDto expected = new BuildStationDto();
        expected.isRadioStationCreated = true;

        Mockito.doReturn(expected).when(apiResponse).getJsonObject(BuildStationDto.class);
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, apiResponse)).when(apiClient).post(Matchers.eq("/ajax/music/radio/buildstation"), Matchers.any(RequestParams.class));

        // An empty key list is enough because the params are not inspected; the assertion checks
        // that isRadioStationCreated is passed through unchanged.
        BuildStationDto actual = (BuildStationDto) target.buildStation(new ArrayList<String>()).getValue();

        Mockito.verify(apiClient, Mockito.times(1)).post(Matchers.eq("/ajax/music/radio/buildstation"), Matchers.any(RequestParams.class));
        assertNotNull(actual);
        assertEquals(expected.isRadioStationCreated, actual.isRadioStationCreated);
    }
}
