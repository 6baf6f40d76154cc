/*
 * Posts {"needsProfile":"true"} to the caller-supplied URL as soon as it is constructed, with this
 * object as the response handler. A JSON object response is deserialized whole into a
 * ProfileUpdateDto and passed to the listener's success callback. A failure passes only the error
 * message to the listener's fail callback.
 */
package com.soltatro.spacerock.download;

import com.soltatro.android.http.JsonHttpResponseHandler;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.listeners.OnProfileDownloadListener;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.profiles.ProfileUpdateDto;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous network call to download profile
 */
public class DownloadProfile extends JsonHttpResponseHandler {
    //region: fields and const
    private OnProfileDownloadListener profileDownloadListener;
    private JsonSerializer serializer;
    //endregion

    //region: Constructor
    public DownloadProfile(ApiClient client, String url, OnProfileDownloadListener listener, JsonSerializer serializer) {
        // Set before the post below, since the callbacks read these fields and this object is the
        // handler.
        profileDownloadListener = listener;
        this.serializer = serializer;
        JSONObject params = new JSONObject();
        try {
            // The flag is sent as the string "true", not as a JSON boolean.
            params.put("needsProfile", "true");
            StringEntity se = new StringEntity(params.toString());
            se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            // The response arrives in onSuccess or onFailure on this same instance.
            client.post(url, se, "application/json", this);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
    }
    //endregion

    //region: Overridden methods
    @Override
    public void onSuccess(JSONObject response) {
        // The whole response object is converted, not a nested field of it.
        ProfileUpdateDto profile = serializer.fromJson(response.toString(), ProfileUpdateDto.class);
        profileDownloadListener.onProfileDownloadSuccess(profile);
    }

    /**
     * Only the throwable's message reaches the listener.
     */
    @Override
    public void onFailure(Throwable e, JSONArray errorResponse){
        profileDownloadListener.onProfileDownloadFail(e.getMessage());
    }
    //endregion
}
