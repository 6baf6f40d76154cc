package com.soltatro.android.http;

/**
 * The project's name for android-async-http's response handler: {@code onSuccess} for a status
 * below 300, else {@code onFailure} with an {@link org.apache.http.client.HttpResponseException}.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
