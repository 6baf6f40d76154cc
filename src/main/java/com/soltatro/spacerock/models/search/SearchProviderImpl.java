/*
 * Builds an autocomplete search request, posts it through ApiClient and turns the JSON reply into
 * a SearchResultsDto on the calling thread. Arguments are checked before any request is made.
 */
package com.soltatro.spacerock.models.search;

import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class SearchProviderImpl implements SearchProvider {
    private final ApiClient apiClient;

    @Inject
    public SearchProviderImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public Task<SearchResultsDto> search(String query, SearchScope scope, int limitPerType) {
        // Both checks throw synchronously, so bad input fails at the call rather than inside the
        // returned task; an empty query still passes.
        if (query == null) throw new IllegalArgumentException("The argument query is required.");
        if (limitPerType <= 0) throw new IllegalArgumentException("The argument limitPerType must be greater than zero.");

        String encodedQuery;
        try { encodedQuery = URLEncoder.encode(query, "utf-8"); }
        catch (UnsupportedEncodingException ex) { throw new RuntimeException(ex); }

        // Example: query "a b", limit 5 and scope SONGS give
        // search/autocomplete?limit=5&q=a+b&type=songs.
        String url = String.format("search/autocomplete?limit=%d&q=%s", limitPerType, encodedQuery);

        // A null scope appends no type parameter, so no content type is filtered.
        if (scope != null) {
            url += "&type=" + scope.getFilterParameter();
        }

        return apiClient.post(url, (RequestParams) null, "application/json")
            .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, SearchResultsDto.class, new ContinuationLogic<ApiResponse, SearchResultsDto>() {
                public SearchResultsDto run(Task<ApiResponse> antecedent) {
                    return antecedent.getValue().getJsonObject(SearchResultsDto.class);
                }
            });
    }
}
