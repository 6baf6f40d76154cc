/*
 * Stand-in for the Facebook SDK 3.x SessionLoginBehavior (the SDK is not available here): the
 * stand-in signs in the same way for each.
 */
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK,
    SUPPRESS_SSO
}
