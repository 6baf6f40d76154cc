/*
 * Fetches online users by posting a request body through the API client and turning the response
 * into an OnlineUserPageDto. The client and presence values are fixed, so the loaded profile ids
 * are the only input that varies per call.
 */
package com.soltatro.spacerock.models.presence;

import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.List;

class PresenceProviderImpl implements PresenceProvider
{
    private ApiClient apiClient;

    @Inject
    public PresenceProviderImpl(ApiClient apiClient)
    {
        this.apiClient = apiClient;
    }

    @Override
    public Task<OnlineUserPageDto> getOnlineUsers(List<Integer> previouslyLoadedProfileIds)
    {
        GetOnlineUsersRequestContract data = new GetOnlineUsersRequestContract();
        // Every request reports a Mobile client asking for Online users; the caller's list is
        // stored by reference, not copied.
        data.client = PresenceClient.Mobile;
        data.presence = PresenceStatus.Online;
        data.loaded = previouslyLoadedProfileIds;
        return apiClient.postJson("instantmessage/onlinenow", data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, OnlineUserPageDto.class, new ContinuationLogic<ApiResponse, OnlineUserPageDto>()
        {
            @Override
            public OnlineUserPageDto run(Task<ApiResponse> antecedent)
            {
                // Runs as the success continuation of the post: the ApiResponse value becomes the
                // returned page through getJsonObject.
                return antecedent.getValue().getJsonObject(OnlineUserPageDto.class);
            }
        });
    }
}
