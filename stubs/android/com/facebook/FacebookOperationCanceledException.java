/*
 * Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (the SDK is not available
 * here): the error of a login the user cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
