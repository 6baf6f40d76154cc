/*
 * Stand-in for the Facebook SDK 3.x Response (the SDK is not available here): the outcome of a
 * Graph request.
 */
package com.facebook;

public class Response {

    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    /**
     * @return The request's error, or null if it succeeded.
     */
    public final FacebookRequestError getError() {
        return error;
    }
}
