/*
 * Verifies that getUnseenCounts posts to the counters endpoint and passes the parsed DTO through
 * unchanged, using a mocked ApiClient and ApiResponse.
 */
package com.soltatro.spacerock.models.counters;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class CountersProviderTest extends MySpaceTestCase{
    private CountersProvider target;

    private UnseenCountsDto unseenCounts;

    @Mock
    private ApiClient apiClient;
    @Mock
    private ApiResponse apiResponse;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        unseenCounts = new UnseenCountsDto();
        // The mocks must exist before the provider is built, because the constructor stores
        // whatever apiClient holds at that moment.
        MockitoAnnotations.initMocks(this);
        target = new CountersProviderImpl(apiClient);
    }

    public void testGetUnseenCounts() {
        // ARRANGE
        Mockito.when(apiClient.post("counters/unseen")).thenReturn(Task.getCompleted(ApiResponse.class, apiResponse));
        // Both stubs match exact arguments: a different endpoint string or DTO class would get
        // Mockito's default null, and the post stub returns an already completed task so getValue
        // can be read directly.
        Mockito.when(apiResponse.getJsonObject(UnseenCountsDto.class)).thenReturn(unseenCounts);

        // ACT
        final UnseenCountsDto actual = target.getUnseenCounts().getValue();

        // ASSERT
        assertSame(unseenCounts,actual);
        // Each call must have happened exactly once, which is Mockito's default count for verify.
        Mockito.verify(apiClient).post("counters/unseen");
        Mockito.verify(apiResponse).getJsonObject(UnseenCountsDto.class);
    }
}
