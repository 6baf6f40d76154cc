/*
 * Stand-in for the Facebook SDK 3.x SessionState (the SDK is not available here): the states the
 * stand-in Session goes through.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
