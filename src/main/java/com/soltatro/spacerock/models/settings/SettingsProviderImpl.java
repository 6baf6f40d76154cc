/*
 * Issues the two settings requests through ApiClient and turns each reply into a result on a
 * background thread. getThirdPartySettings posts the profile id as a form parameter and parses the
 * reply into ExternalConnectionsDto; disconnectThirdPartyConnection posts to a path built from the
 * provider name and reduces the reply to a Boolean.
 */
package com.soltatro.spacerock.models.settings;

import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

final class SettingsProviderImpl implements SettingsProvider {
    private ApiClient apiClient;

    @Inject
    public SettingsProviderImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Task<ExternalConnectionsDto> getThirdPartySettings(int profileId) {
        String url = "settings/profile";

        RequestParams params = new RequestParams();
        // The id is sent as text, so profile 1 goes out as profileId=1.
        params.put("profileId", Integer.toString(profileId));

        return this.apiClient.post(url, params)
            .continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, ExternalConnectionsDto.class, new ContinuationLogic<ApiResponse, ExternalConnectionsDto>() {
                @Override
                public ExternalConnectionsDto run(Task<ApiResponse> antecedent) {
                    return antecedent.getValue().getJsonObject(ExternalConnectionsDto.class);
                }
            });
    }

    @Override
    public Task<Boolean> disconnectThirdPartyConnection(String thirdPartyName) {
        // The name is placed in the path as given, with no URL encoding; twitter gives
        // thirdparty/disconnect/twitter.
        String url = String.format("thirdparty/disconnect/%s", thirdPartyName);

        return this.apiClient.post(url)
            .continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, Boolean.class, new ContinuationLogic<ApiResponse, Boolean>() {
                @Override
                public Boolean run(Task<ApiResponse> antecedent) {
                    ApiResponse response = antecedent.getValue();
                    // Stays false when the response reports failure, and the body is then not
                    // parsed.
                    Boolean result = false;

                    if (response.isSuccess()) {
                        ExternalConnectionUpdateStatusDto updateStatus = response.getJsonObject(ExternalConnectionUpdateStatusDto.class);
                        // If the parsed Success field is null, the task's value is null rather
                        // than false.
                        result = updateStatus.Success;
                    }

                    return result;
                }
            });
    }
}
