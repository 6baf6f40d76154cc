/*
 * Tests SearchProviderImpl against mocked ApiClient and ApiResponse objects: each search test
 * stubs a post for the exact URL it expects, stubs the response to return a shared
 * SearchResultsDto, and checks that search hands back that same instance. Five scope tests share
 * one helper that adds the type parameter, and a last test checks the argument validation.
 */
package com.soltatro.spacerock.models.search;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class SearchProviderTest extends MySpaceTestCase {
    @Mock
    private ApiClient apiClient;
    @Mock
    private ApiResponse response;

    private SearchProvider target;
    private String query;
    private String queryEncoded;
    private int limitPerType;
    private SearchResultsDto searchResults;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        this.query = "Whiskey Tango Foxtrot";
        // URLEncoder turns each space into a plus sign, which is the form the expected URLs must
        // contain.
        this.queryEncoded = "Whiskey+Tango+Foxtrot";
        this.limitPerType = 322;
        this.searchResults = new SearchResultsDto();
        // Built directly with the mock, so no Guice bindings are involved.
        this.target = new SearchProviderImpl(this.apiClient);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testSearchAll() {
        String expectedUrl = "search/autocomplete?limit=" + this.limitPerType + "&q=" + this.queryEncoded;

        // The stub matches only the exact URL, null params and content type; a Mockito mock
        // returns null for any other call, so a URL mismatch breaks the test.
        Mockito.doReturn(Task.getCompleted(ApiResponse.class, this.response))
            .when(this.apiClient).post(expectedUrl, (RequestParams) null, "application/json");
        Mockito.doReturn(this.searchResults)
            .when(this.response).getJsonObject(SearchResultsDto.class);

        // assertSame checks identity, proving the parsed object is passed through without copying.
        assertSame(
            this.searchResults,
            this.target.search(this.query, null, this.limitPerType).getValue());

        Mockito.verify(this.apiClient, Mockito.times(1)).post(expectedUrl, (RequestParams) null, "application/json");
        Mockito.verify(this.response, Mockito.times(1)).getJsonObject(SearchResultsDto.class);
    }

    public void testSearchArtists() { testSearchScope(SearchScope.ARTISTS); }
    public void testSearchAlbums()  { testSearchScope(SearchScope.ALBUMS ); }
    public void testSearchProfiles(){ testSearchScope(SearchScope.PROFILES); }
    public void testSearchSongs()   { testSearchScope(SearchScope.SONGS  ); }
    public void testSearchVideos()  { testSearchScope(SearchScope.VIDEOS ); }

    private void testSearchScope(SearchScope scope) {
        // Same URL as the unscoped case plus the scope's type parameter, for example &type=artists
        // for ARTISTS.
        String expectedUrl = "search/autocomplete?limit=" + this.limitPerType + "&q=" + this.queryEncoded + "&type=" + scope.getFilterParameter();

        Mockito.doReturn(Task.getCompleted(ApiResponse.class, this.response))
            .when(this.apiClient).post(expectedUrl, (RequestParams) null, "application/json");
        Mockito.doReturn(this.searchResults)
            .when(this.response).getJsonObject(SearchResultsDto.class);

        assertSame(
            this.searchResults,
            this.target.search(this.query, scope, this.limitPerType).getValue());

        Mockito.verify(this.apiClient, Mockito.times(1)).post(expectedUrl, (RequestParams) null, "application/json");
        Mockito.verify(this.response, Mockito.times(1)).getJsonObject(SearchResultsDto.class);
    }

    /**
     * search throws from its own checks before returning a task, so waitForCompletion in these
     * Runnables is never reached.
     */
    public void testSearchInvalidArguments() {
        Assertions.assertThrowsIllegalArgument("query", new Runnable() { public void run() {
            target.search(null, null, limitPerType).waitForCompletion();
        }});
        // Zero and minus one both probe the lower bound, since only values above zero are
        // accepted.
        Assertions.assertThrowsIllegalArgument("limitPerType", new Runnable() { public void run() {
            target.search(query, null, 0).waitForCompletion();
        }});
        Assertions.assertThrowsIllegalArgument("limitPerType", new Runnable() { public void run() {
            target.search(query, null, -1).waitForCompletion();
        }});
    }
}
