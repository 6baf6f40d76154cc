package com.soltatro.spacerock.models.core;

import java.util.Locale;

/**
 * Represents an error from a RESTful API.
 */
public final class ApiFailureException
	extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String method;
	private final String url;
	private final int statusCode;
	private final String contents;

	/**
	 * Initializes a new ApiFailureException instance.
	 *
	 * @param method The HTTP method of the request (GET, POST, PUT, DELETE, etc.) that failed.
	 * @param url The URL of the request that failed.
	 * @param statusCode The HTTP status code.
	 * @param contents The HTTP response body of the request that failed.
	 */
	public ApiFailureException(String method, String url, int statusCode, String contents) {
		super();

		// method and url are required; contents may be null.
		if (method == null) {
			throw new IllegalArgumentException("The argument method is required.");
		}

		if (url == null) {
			throw new IllegalArgumentException("The argument url is required.");
		}

		this.method = method;
		this.url = url;
		this.statusCode = statusCode;
		this.contents = contents;
	}

	@Override
	public String getMessage() {
		// The message is built on every call. A null body prints as "null" through String.valueOf.
		return String.format(
				Locale.getDefault(),
				"The request %s %s failed with the status code %d, and the following response body: %s",
				this.method,
				this.url,
				this.statusCode,
				String.valueOf(this.contents)
		);
	}
}
