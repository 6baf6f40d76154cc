package com.soltatro.android.http;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The project's name for android-async-http's response handler: {@code onSuccess} for a status
 * below 300, else {@code onFailure} with an {@link org.apache.http.client.HttpResponseException}.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * Handlers whose request has not finished. The library's handler on the creating thread's
	 * looper holds its handler only weakly, so a handler no one else keeps would otherwise be
	 * collected, and its answer dropped, while the answer waits in that looper's queue.
	 */
	private static final Set<AsyncHttpResponseHandler> unfinished =
		Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		unfinished.add(this);
	}

	@Override
	public void onFinish() {
		unfinished.remove(this);
		super.onFinish();
	}
}
