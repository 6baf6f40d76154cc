/*
 * Requests data for one entity key by two routes. post sends the key under "entities" with this
 * object as the response handler, so the result reaches onSuccess or onFailure and is passed to
 * the listener. postData sends the same parameters through the Task-based API. It only logs the
 * response contents or the error message on a background thread and never calls the listener.
 * Constructing an instance sends nothing.
 */
package com.soltatro.spacerock.download;

import android.util.Log;

import com.soltatro.android.http.JsonHttpResponseHandler;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.listeners.OnRequiredDataDownloadListener;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asynchronous network call to fetch the required data
 */
public class DownloadRequiredData extends JsonHttpResponseHandler {
    //region: fields and const
    private OnRequiredDataDownloadListener dataDownloadListener;
    private ApiClient apiClient;
    //endregion

    //region: Constructor

    public DownloadRequiredData(OnRequiredDataDownloadListener listener, ApiClient client) {
        // The listener is called only from the handler callbacks, so only the post route reports
        // to it.
        dataDownloadListener = listener;
        apiClient = client;
    }
    //endregion

    //region: Override methods
    public void post(String url, String entityKey) {
        // Even a single key is wrapped in a list, so "entities" is always sent in list form.
        ArrayList<String> entityArrayList = new ArrayList<String>();
        entityArrayList.add(entityKey);

        RequestParams params = new RequestParams();

        params.put("entities", entityArrayList);

        // Passing this routes the response to onSuccess or onFailure below.
        apiClient.post(url, params, this);
    }

    public void postData(String url, String entityKey) {
        ArrayList<String> entityArrayList = new ArrayList<String>();
        entityArrayList.add(entityKey);

        RequestParams params = new RequestParams();

        params.put("entities", entityArrayList);
        // This overload takes no handler, so this request's result never reaches onSuccess or
        // onFailure here.
        Task<ApiResponse> apiResponseTask = apiClient.post(url, params);

        apiResponseTask
                .continueOnSuccessWith(ExecutionLocale.BACKGROUND_THREAD, Void.class, new ContinuationLogic<ApiResponse, Void>() {
                    @Override
                    public Void run(Task<ApiResponse> apiResponseTask) {
                        Log.v("Result", apiResponseTask.getValue().getContents());
                        return null;
                    }
                })
                .continueOnFaultWith(ExecutionLocale.BACKGROUND_THREAD, new ContinuationLogic<Void, Void>() {
                    @Override
                    public Void run(Task<Void> voidTask) {
                        Log.v("Error", voidTask.getException().getMessage());
                        return null;
                    }
                })
                .surfaceFault();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The raw JSON object is passed on as is, with no deserialization.
        dataDownloadListener.onRequiredDataDownloadSuccess(response);
    }

    @Override
    public void onFailure(Throwable e, JSONArray errorResponse){
        // Only the throwable's message reaches the listener; the error array is not read.
        dataDownloadListener.onRequiredDataDownloadFail(e.getMessage());
    }
    //endregion
}
