package com.soltatro.android.http;

/**
 * The project's name for android-async-http's client; requests go out on its thread pool and
 * answer through an {@link AsyncHttpResponseHandler}.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
