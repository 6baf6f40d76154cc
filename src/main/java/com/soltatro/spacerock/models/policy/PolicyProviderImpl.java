/*
 * Implements the terms-of-service checks: a local version comparison, and an acceptance request
 * posted through the injected API client whose reply is turned into a Boolean on a background
 * thread.
 */
package com.soltatro.spacerock.models.policy;

import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.TermsDto;

class PolicyProviderImpl implements PolicyProvider {

    private ApiClient apiClient;

    @Inject
    public PolicyProviderImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Boolean hasUserAcceptedLatestTos ( TermsDto terms ){
        // Null terms or a null version count as not accepted. Otherwise the version string is
        // parsed as a float and compared with 2.0, so "2.1" gives true and "1.9" gives false.
        Boolean acceptedTos = false;

        if (terms != null && terms.version != null) {
            acceptedTos = Float.parseFloat(terms.version) >= 2.0;
        }

        return acceptedTos;
    }

    @Override
    public Task<Boolean> acceptTermsOfService() {
        RequestParams params = new RequestParams();
        // The body sent with the acceptance request has a single field, confirm=yes.
        params.put("confirm", "yes");

        return apiClient.post("acceptTermsOfService", params).continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, Boolean.class, new ContinuationLogic<ApiResponse, Boolean>() {
            @Override
            public Boolean run ( Task<ApiResponse> antecedent ){
                ApiResponse response = antecedent.getValue();
                Boolean confirm = false;

                // A response that is not successful yields false without reading the body;
                // otherwise the body's confirm flag is returned as it is.
                if (response.isSuccess()) {
                    TermsAgreementUpdateStatusDto updateStatus = response.getJsonObject(TermsAgreementUpdateStatusDto.class);
                    confirm = updateStatus.confirm;
                }
                return confirm;
            }
        });
    }
}
