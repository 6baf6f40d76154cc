/*
 * Unit-tests PresenceProviderImpl with a mocked ApiClient and ApiResponse. It checks that the page
 * returned is exactly the object the response yields, and that each collaborator is called once.
 */
package com.soltatro.spacerock.models.presence;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.Arrays;
import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class PresenceProviderTest extends MySpaceTestCase
{
    @Mock
    private ApiClient apiClient;

    @Mock
    private ApiResponse apiResponse;

    @Mock
    private OnlineUserPageDto onlineUserPage;

    private PresenceProvider target;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // Mocks must be created before the provider is built, or the provider would receive a null
        // ApiClient.
        MockitoAnnotations.initMocks(this);
        target = new PresenceProviderImpl(apiClient);
    }

    public void testGetOnlineUsers()
    {
        List<Integer> loadedProfileIds = Arrays.asList(1, 2, 3);
        // any() accepts whatever request body is built, so the client, presence and loaded fields
        // are not checked here.
        Mockito.when(apiClient.postJson(Matchers.eq("instantmessage/onlinenow"), Matchers.any(GetOnlineUsersRequestContract.class))).thenReturn(Task.getCompleted(ApiResponse.class, apiResponse));
        Mockito.when(apiResponse.getJsonObject(OnlineUserPageDto.class)).thenReturn(onlineUserPage);
        OnlineUserPageDto result = target.getOnlineUsers(loadedProfileIds).getValue();
        // assertSame proves the provider hands back the object from getJsonObject itself, not an
        // equal copy.
        assertSame(onlineUserPage, result);
        Mockito.verify(apiClient).postJson(Matchers.eq("instantmessage/onlinenow"), Matchers.any(GetOnlineUsersRequestContract.class));
        Mockito.verify(apiResponse).getJsonObject(OnlineUserPageDto.class);
    }
}
