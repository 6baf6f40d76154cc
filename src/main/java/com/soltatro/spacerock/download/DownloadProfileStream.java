/*
 * Fetches a stream by POSTing to a URL that can be swapped between calls, using the Task-based
 * ApiClient API instead of a response handler. The constructor only stores its collaborators and
 * sends nothing; each call to post sends one request. The request body is either empty or carries
 * the last seen activity date. Continuations on the returned task deserialize a successful
 * response into a StreamDto for the listener, or pass the exception text to the listener's fail
 * callback.
 */
package com.soltatro.spacerock.download;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.listeners.OnStreamDownloadListener;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.stream.StreamDto;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous network call to fetch the profile stream
 */
public class DownloadProfileStream {
    //region: fields and const
    private OnStreamDownloadListener streamDownloadListener;
    private JsonSerializer serializer;
    private ApiClient apiClient;
    /**
     * Target of the next post call; updateStreamUrl replaces it.
     */
    private String url;
    //endregion

    //region: Constructor
    public DownloadProfileStream(ApiClient client, JsonSerializer serializer, String url, OnStreamDownloadListener listener) {
        streamDownloadListener = listener;
        this.serializer = serializer;
        apiClient = client;
        this.url = url;
    }
    //endregion


    public void updateStreamUrl(String updateUrl){
        // Affects only later post calls; a request already sent keeps the URL string it was given.
        url = updateUrl;
    }

    /**
     * The timestamp is passed through as text without parsing; it only decides whether the request
     * carries a body parameter.
     */
    public void post(String lastStreamItemTimeStamp) {

        try {
            Task<ApiResponse> apiResponseTask;
            // Null and the empty string are treated alike, so post(null) and post("") both send
            // the request with null params.
            if (lastStreamItemTimeStamp == null || "".equals(lastStreamItemTimeStamp)) {
                apiResponseTask = apiClient.post(url, (RequestParams)null, "application/json");
            }
            else {
                JSONObject param = new JSONObject();
                // For a non-empty value the body becomes {"lastActivityDate":"<value>"}.
                param.put("lastActivityDate", lastStreamItemTimeStamp);
                StringEntity entity = new StringEntity(param.toString());
                entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                apiResponseTask = apiClient.post(url, entity, "application/json");
            }

            // The fault continuation is chained onto the task returned by the success
            // continuation, not onto apiResponseTask itself.
            apiResponseTask
                    .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<ApiResponse, Void>() {
                        @Override
                        public Void run(Task<ApiResponse> apiResponseTask) {
                            // The response contents are converted straight into a StreamDto and
                            // handed to the listener.
                            StreamDto streamDto = apiResponseTask.getValue().getJsonObject(StreamDto.class);
                            streamDownloadListener.onStreamDownloadSuccess(streamDto);
                            return null;
                        }
                    })
                    .continueOnFaultWith(ExecutionLocale.CURRENT_THREAD, new ContinuationLogic<Void, Void>() {
                        @Override
                        public Void run(Task<Void> voidTask) {
                            // Throwable.toString gives the exception class name followed by its
                            // message, so the listener receives both.
                            streamDownloadListener.onStreamDownloadFail(voidTask.getException().toString());
                            return null;
                        }
                    })
                    .surfaceFault();

        } catch (JSONException ex) {
            // JSON or encoding errors while building the body are rethrown unchecked, so they
            // reach the caller of post rather than the listener.
            throw new RuntimeException(ex);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
}
