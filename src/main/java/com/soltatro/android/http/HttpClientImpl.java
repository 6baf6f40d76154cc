/*
 * Adapts a callback-based AsyncHttpClient to Task results. Each request method creates a
 * TaskCompletionSource, starts the request with an HttpHandler bound to that source, and returns
 * the source's task at once. When the request ends, the handler completes the task either with an
 * HttpResponseImpl built from the status code and body text, or with the failure. One
 * AsyncHttpClient, with Accept and User-Agent headers set in the constructor, serves all requests
 * made through an instance.
 */
package com.soltatro.android.http;

import android.app.Application;
import android.net.Uri;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;

import org.apache.http.HttpEntity;

final class HttpClientImpl implements HttpClient {

	private final AsyncHttpClient httpClient;
	private final Application application;
	private final JsonSerializer serializer;

	@Inject
	public HttpClientImpl(
			final Application application,
			final JsonSerializer serializer) {
		this.httpClient = new AsyncHttpClient();
		this.application = application;
		this.serializer = serializer;
		// Headers are set here in the constructor, so they are in place before any request method
		// can be called.
		initHeaders();
	}

	private void initHeaders() {
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("User-Agent", "Myspace Android 1.0");
	}

	@Override
	public Task<HttpResponse> post(Uri url) {
		final TaskCompletionSource<HttpResponse> completionSource = TaskCompletionSource.create(HttpResponse.class);
		// The task is returned before the request finishes; callers must wait on it or chain onto
		// it to get the response.
		httpClient.post(application, url.toString(), null, new HttpHandler(serializer, "POST", url, completionSource));
		return completionSource.getTask();
	}

	@Override
	public Task<HttpResponse> post(Uri url, RequestParams params) {
		final TaskCompletionSource<HttpResponse> completionSource = TaskCompletionSource.create(HttpResponse.class);
		httpClient.post(application, url.toString(), params, new HttpHandler(serializer, "POST", url, completionSource));
		return completionSource.getTask();
	}

	@Override
	public Task<HttpResponse> post(Uri url, HttpEntity entity, String contentType) {
		final TaskCompletionSource<HttpResponse> completionSource = TaskCompletionSource.create(HttpResponse.class);
		// The caller's entity and content type are passed through unchanged as the request body.
		httpClient.post(application, url.toString(), entity, contentType, new HttpHandler(serializer, "POST", url, completionSource));
		return completionSource.getTask();
	}

	@Override
	public Task<HttpResponse> get(Uri url) {
		final TaskCompletionSource<HttpResponse> completionSource = TaskCompletionSource.create(HttpResponse.class);
		httpClient.get(application, url.toString(), null, new HttpHandler(serializer, "GET", url, completionSource));
		return completionSource.getTask();
	}

	@Override
	public Task<HttpResponse> get(Uri url, RequestParams params) {
		final TaskCompletionSource<HttpResponse> completionSource = TaskCompletionSource.create(HttpResponse.class);
		httpClient.get(application, url.toString(), params, new HttpHandler(serializer, "GET", url, completionSource));
		return completionSource.getTask();
	}

	/**
	 * Bridges one request's callbacks to its completion source; the method and URL are kept only
	 * to be copied into the response object.
	 */
	private static final class HttpHandler extends AsyncHttpResponseHandler {

		private final TaskCompletionSource<HttpResponse> completionSource;
		private final String method;
		private final Uri url;
		private final JsonSerializer serializer;

		public HttpHandler(final JsonSerializer serializer, final String method, final Uri url,
				final TaskCompletionSource<HttpResponse> completionSource) {
			this.method = method;
			this.url = url;
			this.completionSource = completionSource;
			this.serializer = serializer;
		}

		@Override
		public void onSuccess(final int statusCode, final String contents) {
			super.onSuccess(statusCode, contents);
			// The whole body arrives as one string, and the serializer is handed on so the
			// response object can use it.
			completionSource.setValue(new HttpResponseImpl(serializer, method, url, statusCode, contents));
		}

		@Override
		public void onFailure(final Throwable error, final String content) {
			super.onFailure(error, content);
			// A failed task carries an Exception, so an Error or other non-Exception Throwable is
			// wrapped; for example an OutOfMemoryError becomes a RuntimeException whose cause is
			// that error. The content argument is not kept.
			if (error instanceof Exception) {
				completionSource.setException((Exception) error);
			} else {
				completionSource.setException(new RuntimeException(error));
			}
		}
	}

}
