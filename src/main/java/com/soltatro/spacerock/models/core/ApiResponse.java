package com.soltatro.spacerock.models.core;

/**
 * Represents an HTTP response from the MySpace web services API.
 */
public interface ApiResponse {
	/**
	 * Gets the text contents of the HTTP response.
	 * @return The text contents of the HTTP response.
	 */
	String getContents();

	/**
	 * Gets the HTTP status code of the response.
	 * @return The HTTP status code of the response.
	 */
	int getStatusCode();

	/**
	 * Deserializes the contents of the response to a JSON object.
	 * @param objectClass The class of the object to deserialize.
	 * @param <T> The Type of the object to deserialize.
	 * @return The deserialized object.
	 */
	<T> T getJsonObject(Class<T> objectClass);

	/**
	 * Indicates whether the request succeeded based on the HTTP status code.
	 * @return True if the request succeeded, false if it did not.
	 */
	boolean isSuccess();

	/**
	 * Throws an ApiFailureException if the status code indicates that the request was not successful.
	 */
	void assertSuccess();
}
