/*
 * Whether a Task-based sign-in succeeded or was cancelled; failures arrive as exceptions instead.
 */
package com.soltatro.spacerock.models.core.facebook;

public enum FacebookSigninResultType
{
    SUCCESS,
    CANCELLED
}
