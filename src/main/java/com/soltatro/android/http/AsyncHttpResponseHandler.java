package com.soltatro.android.http;

import android.os.Handler;
import android.os.Message;

/**
 * The project's name for android-async-http's response handler: {@code onSuccess} for a status
 * below 300, else {@code onFailure} with an {@link org.apache.http.client.HttpResponseException}.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * The library's own handler holds this object only weakly, and the callers keep no reference
	 * to it, so a garbage collection during the request would drop its callbacks. Each message is
	 * posted to the same looper by a runnable that holds this object until it is delivered.
	 */
	@Override
	protected void sendMessage(final Message msg) {
		final Handler target = msg.getTarget();
		if (getUseSynchronousMode() || target == null) {
			super.sendMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			target.post(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	}
}
