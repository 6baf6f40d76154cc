package com.soltatro.spacerock.models.core;

import com.soltatro.android.json.JsonSerializer;

/**
 * A default ApiResponse implementation.
 */
final class ApiResponseImpl
	implements ApiResponse {
	private final String method;
	private final String url;
	private final int statusCode;
	private final String contents;
	private final JsonSerializer serializer;

	/**
	 * Initializes a new ApiResponseImpl instance.
	 *
	 * @param serializer The JSON serializer to use.
	 * @param method The HTTP method of the request (GET, POST, PUT, DELETE, etc.).
	 * @param url The URL of the request.
	 * @param statusCode The HTTP status code.
	 * @param contents The HTTP response body of the request.
	 */
	public ApiResponseImpl(JsonSerializer serializer, String method, String url, int statusCode, String contents) {
		// No argument is checked for null here. A null serializer only fails later, in
		// getJsonObject.
		this.method = method;
		this.url = url;
		this.statusCode = statusCode;
		this.contents = contents;
		this.serializer = serializer;
	}

	@Override
	public int getStatusCode() {
		return this.statusCode;
	}

	@Override
	public String getContents() {
		return this.contents;
	}

	@Override
	public <T> T getJsonObject(Class<T> objectClass) {
		if (objectClass == null) {
			throw new IllegalArgumentException("The argument objectClass is required.");
		}
		// The raw contents go to the serializer unchanged. A body that is not valid JSON fails
		// there.
		return this.serializer.fromJson(this.contents, objectClass);
	}

	@Override
	public boolean isSuccess() {
		// Anything below 400 counts as success, including 3xx: 300 is true, 400 is false.
		return this.statusCode < 400;
	}

	@Override
	public void assertSuccess() {
		if (!this.isSuccess()) {
			throw new ApiFailureException(this.method, this.url, this.statusCode, this.contents);
		}
	}
}
