/*
 * Sign-in outcomes; SessionImpl produces the first three and never CANCELLED.
 */
package com.soltatro.spacerock.models.core;

public enum SigninResultType {
    SUCCESS, BAD_CREDENTIALS, THIRD_PARTY_ACCOUNT_NOT_SETUP, CANCELLED
}
