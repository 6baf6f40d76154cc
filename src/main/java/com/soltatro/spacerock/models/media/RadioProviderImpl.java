/*
 * Wraps the radio and music endpoints of the injected ApiClient as asynchronous calls that each
 * return a Task of a DTO. Every method builds a request body, posts it, and chains a continuation
 * on ExecutionLocale.BACKGROUND_THREAD that parses the ApiResponse with getJsonObject into the
 * declared result type. The song endpoint takes a JsonObject and the others take RequestParams.
 * The only state is the client set in the constructor, so the calls are independent and need no
 * particular order.
 */
package com.soltatro.spacerock.models.media;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.ArrayList;
import java.util.Arrays;

final class RadioProviderImpl implements RadioProvider
{
    /**
     * Set once by the Guice-injected constructor and used by every request; nothing else assigns
     * it.
     */
    private ApiClient apiClient;

    @Inject
    public RadioProviderImpl(ApiClient apiClient)
    {
        this.apiClient = apiClient;
    }

    @Override
    public Task<RadioSongsDto> getSongs(String radioEntityKey, String max)
    {
        JsonObject data = new JsonObject();
        data.addProperty("radioEntity", radioEntityKey);
        data.addProperty("max", max);

        // Song requests go through postJson with a relative path, while the other endpoints use
        // post with paths that start with /ajax.
        return apiClient.postJson("music/radio", data).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, RadioSongsDto.class, new ContinuationLogic<ApiResponse, RadioSongsDto>()
        {
            @Override
            public RadioSongsDto run(Task<ApiResponse> antecedent)
            {
                return antecedent.getValue().getJsonObject(RadioSongsDto.class);
            }
        });
    }

    @Override
    public Task<RadioSongsDto> getSongs(String radioEntityKey, String max, Long skipMediaId, Integer skipSeconds, Integer skipMediaTotalLengthSeconds)
    {
        JsonObject data = new JsonObject();
        data.addProperty("radioEntity", radioEntityKey);
        data.addProperty("max", max);
        // Each skip value is made a string with toString, so a null skipMediaId, skipSeconds or
        // skipMediaTotalLengthSeconds throws NullPointerException here, before any request is
        // made; for example 1L, 2, 3 are sent as "1", "2", "3".
        data.addProperty("skipMediaId", skipMediaId.toString());
        data.addProperty("skipSeconds", skipSeconds.toString());
        data.addProperty("skipMediaTotalLengthSeconds", skipMediaTotalLengthSeconds.toString());

        return apiClient.postJson("music/radio", data).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, RadioSongsDto.class, new ContinuationLogic<ApiResponse, RadioSongsDto>()
        {
            @Override
            public RadioSongsDto run(Task<ApiResponse> antecedent)
            {
                return antecedent.getValue().getJsonObject(RadioSongsDto.class);
            }
        });
    }

    @Override
    public Task<RadioHistoryStationDto[]> getHistoryStations(String profileEntityKey)
    {
        RequestParams params = new RequestParams();
        params.put("entityKey", profileEntityKey);

        // The profile key travels as the entityKey form parameter, and the response body is parsed
        // straight into RadioHistoryStationDto[].
        return apiClient.post("/ajax/music/radio/stations", params).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, RadioHistoryStationDto[].class, new ContinuationLogic<ApiResponse, RadioHistoryStationDto[]>()
        {
            @Override
            public RadioHistoryStationDto[] run(Task<ApiResponse> antecedent)
            {
                ApiResponse res = antecedent.getValue();
                return res.getJsonObject(RadioHistoryStationDto[].class);
            }
        });
    }

    @Override
    public Task<RadioGenreDto[]> getFeaturedGenres()
    {
        // The params object stays empty; this endpoint gets no input.
        RequestParams params = new RequestParams();

        return apiClient.post("/ajax/music/genres/featured", params).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, RadioGenreDto[].class, new ContinuationLogic<ApiResponse, RadioGenreDto[]>()
        {
            @Override
            public RadioGenreDto[] run(Task<ApiResponse> antecedent)
            {
                ApiResponse res = antecedent.getValue();
                return res.getJsonObject(RadioGenreDto[].class);
            }
        });
    }

    @Override
    public Task<ProfileDto[]> getGenreProfiles(int genreId)
    {
        RequestParams params = new RequestParams();

        // The genre id is appended to the path, so genreId 1 posts to /ajax/charts/radiostations/1
        // and -5 posts to a path ending in /-5.
        return apiClient.post("/ajax/charts/radiostations/" + genreId, params).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, ProfileDto[].class, new ContinuationLogic<ApiResponse, ProfileDto[]>()
        {
            @Override
            public ProfileDto[] run(Task<ApiResponse> antecedent)
            {
                ApiResponse res = antecedent.getValue();
                return res.getJsonObject(ProfileDto[].class);
            }
        });
    }

    @Override
    public Task<DiscoverRadioDto> discoverRadio()
    {
        return apiClient.post("/ajax/discoverradio").continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, DiscoverRadioDto.class, new ContinuationLogic<ApiResponse, DiscoverRadioDto>()
        {
            @Override
            public DiscoverRadioDto run(Task<ApiResponse> antecedent)
            {
                ApiResponse res = antecedent.getValue();
                return res.getJsonObject(DiscoverRadioDto.class);
            }
        });
    }

    @Override
    public Task<ArtistDto[]> getArtists(String[] entityKeys)
    {
        RequestParams params = new RequestParams();

        // The array is copied into an ArrayList so that ids is given as a list, as buildStation
        // also does; an empty array sends an empty list, and a null array makes Arrays.asList
        // throw NullPointerException.
        ArrayList<String> entityKeyList = new ArrayList<String>();
        entityKeyList.addAll(Arrays.asList(entityKeys));

        params.put("ids", entityKeyList);

        // Unlike most methods here, this chains with continueWith, so the continuation calls
        // assertNotFaulted itself before it reads the value.
        return apiClient.post("/ajax/music/artists", params).continueWith(ExecutionLocale.BACKGROUND_THREAD, ArtistDto[].class, new ContinuationLogic<ApiResponse, ArtistDto[]>()
                {
                    @Override
                    public ArtistDto[] run(Task<ApiResponse> antecedent)
                    {
                        antecedent.assertNotFaulted();

                        // The response is an object wrapping the list, so it is parsed as
                        // ArtistsDto and only its artists array is returned.
                        return antecedent.getValue().getJsonObject(ArtistsDto.class).artists;
                    }
                });
    }

    @Override
    public Task<BuildStationDto> buildStation(ArrayList<String> entityKeys)
    {
        RequestParams params = new RequestParams();

        params.put("artistEntityKeys", entityKeys);
        // Only artist keys carry data; songTitles and artistNames are always sent, as empty lists.
        params.put("songTitles", new ArrayList<String>());
        params.put("artistNames", new ArrayList<String>());

        return apiClient.post("/ajax/music/radio/buildstation", params).continueWith(ExecutionLocale.BACKGROUND_THREAD, BuildStationDto.class, new ContinuationLogic<ApiResponse, BuildStationDto>()
                {
                    @Override
                    public BuildStationDto run(Task<ApiResponse> antecedent)
                    {
                        antecedent.assertNotFaulted();

                        return antecedent.getValue().getJsonObject(BuildStationDto.class);
                    }
                });
    }
}
