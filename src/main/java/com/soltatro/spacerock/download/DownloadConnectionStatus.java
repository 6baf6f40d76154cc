/*
 * Sends a POST to "connections/status" as soon as it is constructed, with a JSON body naming one
 * entity key, and acts as its own response handler. When a JSON object comes back, each top-level
 * value is deserialized into a ConnectionStatusDto and the first one converted is reported to the
 * listener. An empty result or a request failure goes to the listener's fail callback with a
 * message. The serializer and listener are stored before the request starts, so the callbacks can
 * use them.
 */
package com.soltatro.spacerock.download;

import android.util.Log;

import com.soltatro.android.http.JsonHttpResponseHandler;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.listeners.OnConnectionStatusCheckListener;
import com.soltatro.spacerock.models.connect.ConnectionStatusDto;
import com.soltatro.spacerock.models.core.ApiClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous network call to fetch the connection status for given entity
 */
public class DownloadConnectionStatus extends JsonHttpResponseHandler {
    //region: fields and const
    private JsonSerializer serializer;
    private OnConnectionStatusCheckListener listener;
    //endregion

    //region: Constructor

    public DownloadConnectionStatus(ApiClient client, String entityKey, JsonSerializer serializer, OnConnectionStatusCheckListener listener) {
        // These must be assigned before client.post below, because this same object is handed over
        // as the response handler.
        this.serializer = serializer;
        this.listener = listener;
        String url = "connections/status";
        JSONObject params = new JSONObject();
        try {
            // The key is sent as a plain string under "entities", e.g. {"entities":"abc"}.
            params.put("entities", entityKey);
            StringEntity se = new StringEntity(params.toString());
            se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            // Passing this routes the response to onSuccess or onFailure below.
            client.post(url, se, "application/json", this);

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and neither listener callback runs.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }

    }
    //endregion

    //region: Overridden methods
    @Override
    public void onSuccess(JSONObject response) {
        List<ConnectionStatusDto> entityConnectionsList = new ArrayList<ConnectionStatusDto>();
        // Each top-level key is expected to map to one status object, and the key names themselves
        // are not used.
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                JSONObject obj = response.getJSONObject(key);
                ConnectionStatusDto connectionVal = serializer.fromJson(obj.toString(), ConnectionStatusDto.class);
                entityConnectionsList.add(connectionVal);
            } catch (Exception e) {
                // A value that is not an object or fails to deserialize is logged and skipped, so
                // the remaining keys are still read.
                Log.v("Connections status Exception", e.getMessage());
            }
        }

        // This also covers an empty response object and the case where every value failed to
        // convert.
        if (entityConnectionsList.isEmpty()) {
            listener.onConnectionStatusCheckFail("No connection status in response");
            return;
        }
        // Only the first converted status is reported, in the order keys() returned them; any
        // others are dropped.
        listener.onConnectionStatusCheckSuccess(entityConnectionsList.get(0));
    }

    /**
     * Forwards only the throwable's message; the error body is not read.
     */
    @Override
    public void onFailure(Throwable e, JSONArray errorResponse){
        listener.onConnectionStatusCheckFail(e.getMessage());
    }
    //endregion
}
