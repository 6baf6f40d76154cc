/*
 * Sends a People Browse search to the server and turns the reply into profile objects. getProfiles
 * packs its seven arguments into a JSON body and posts it through the injected ApiClient to
 * discover/people. It then chains a continuation on a background thread that reads the response as
 * a PeopleBrowseProfileDto array, and callers receive that chained Task.
 */
package com.soltatro.spacerock.models.peoplebrowse;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

/**
 * Implementation of PeopleBrowseProvider.
 */
final class PeopleBrowseProviderImpl implements PeopleBrowseProvider {

    /**
     * Set once by the Guice-injected constructor; getProfiles sends its request through it.
     */
    private ApiClient apiClient;

    @Inject
    public PeopleBrowseProviderImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Task<PeopleBrowseProfileDto[]> getProfiles(PeopleBrowseChartType chartType, int start, int max,
                                                      int minAge, int maxAge, PeopleBrowseGender gender,
                                                      PeopleBrowseProfileRole profileRole) {
        // Example: Recommended, 0, 1, 18, 50, All, Member gives
        // {"chartType":"recommended","start":0,"max":1,"minAge":18,"maxAge":50,"gender":0,"profileRole":"None"}.
        // A null enum argument throws NullPointerException at its getValue call, before any
        // request is sent.
        JsonObject json = new JsonObject();
        json.addProperty("chartType", chartType.getValue());
        json.addProperty("start", start);
        json.addProperty("max", max);
        json.addProperty("minAge", minAge);
        json.addProperty("maxAge", maxAge);
        json.addProperty("gender", gender.getValue());
        json.addProperty("profileRole", profileRole.getValue());

        return apiClient.postJson("discover/people", json)
                .continueWith(ExecutionLocale.BACKGROUND_THREAD, PeopleBrowseProfileDto[].class, new ContinuationLogic<ApiResponse, PeopleBrowseProfileDto[]>() {
                    @Override
                    public PeopleBrowseProfileDto[] run(Task<ApiResponse> antecedent) {
                        // Deserializes the ApiResponse body straight to the array type the
                        // interface promises.
                        return antecedent.getValue().getJsonObject(PeopleBrowseProfileDto[].class);
                    }
                });
    }
}
