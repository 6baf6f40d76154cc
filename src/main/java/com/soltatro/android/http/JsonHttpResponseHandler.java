package com.soltatro.android.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link AsyncHttpResponseHandler} that parses the response body as JSON before handing it on.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(final JSONObject response) {
	}

	public void onFailure(final Throwable error, final JSONArray errorResponse) {
	}

	@Override
	public void onSuccess(final int statusCode, final String content) {
		final JSONObject response;
		try {
			response = new JSONObject(content);
		} catch (final JSONException e) {
			onFailure(e, (JSONArray) null);
			return;
		}
		onSuccess(response);
	}

	@Override
	public void onFailure(final Throwable error, final String content) {
		JSONArray errorResponse = null;
		if (content != null) {
			try {
				errorResponse = new JSONArray(content);
			} catch (final JSONException e) {
				// Not a JSON array: the handler gets the error alone.
			}
		}
		onFailure(error, errorResponse);
	}
}
