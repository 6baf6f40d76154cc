package com.soltatro.android.http;

/**
 * The project's name for android-async-http's request parameters (form fields, lists and files).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}

	public RequestParams(final String key, final String value) {
		super(key, value);
	}
}
