/*
 * Fetches the user's unseen message and notification counts by posting to the counters endpoint
 * and turning the JSON response into an UnseenCountsDto.
 */
package com.soltatro.spacerock.models.counters;

import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

class CountersProviderImpl implements CountersProvider {
    private ApiClient apiClient;

    @Inject
    public CountersProviderImpl(ApiClient apiClient){
        this.apiClient = apiClient;
    }

    @Override
    public Task<UnseenCountsDto> getUnseenCounts(){
        return apiClient.post("counters/unseen").continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, UnseenCountsDto.class, new ContinuationLogic<ApiResponse, UnseenCountsDto>() {
            @Override
            public UnseenCountsDto run(Task<ApiResponse> antecedent) {
                // The parsed DTO is returned as is, with no range or null checks on its counts.
                return antecedent.getValue().getJsonObject(UnseenCountsDto.class);
            }
        });
    }
}
