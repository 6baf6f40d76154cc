/*
 * Sends a beacon by copying its toMap entries into a flat JSON object and posting that to
 * /beacon/v3 through ApiClient. Every value goes out as a JSON string, so a pixel count of 600 is
 * sent as "600". sendBeacon only chains continuations onto the post task and returns without
 * waiting for the reply.
 */
package com.soltatro.spacerock.models.beacon;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.Map;

public class BeaconProviderImpl implements BeaconProvider {

	private ApiClient apiClient;

    @Inject
	public BeaconProviderImpl(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	@Override
	public void sendBeacon(BeaconBase beacon) {

         JsonObject params = new JsonObject();

        for (Map.Entry<String, String> entry : beacon.toMap().entrySet()) {
            params.addProperty(entry.getKey(), entry.getValue());
        }
		apiClient.postJson("/beacon/v3", params).continueOnSuccessWith(
				ExecutionLocale.CURRENT_THREAD, Void.class,
				new ContinuationLogic<ApiResponse, Void>() {
					@Override
					public Void run(Task<ApiResponse> antecedent) {
						// On success the reply body is parsed into a BeaconDto.
						BeaconDto res = antecedent.getValue().getJsonObject(
								BeaconDto.class);
						if (res.ok == null) {

						}
						return null;
					}
				}
		).continueOnFaultWith(ExecutionLocale.CURRENT_THREAD, new ContinuationLogic<Void, Void>() {
                    @Override
                    public Void run(Task<Void> antecedent) {
                return null;
            }
        });
	}
}
