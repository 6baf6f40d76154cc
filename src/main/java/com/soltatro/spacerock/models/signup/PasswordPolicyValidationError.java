/*
 * Maps each validationError string in a password validation reply to a constant through Gson's
 * SerializedName, so the annotation values, not the constant names, must match what the service
 * sends.
 */
package com.soltatro.spacerock.models.signup;

import com.google.gson.annotations.SerializedName;

public enum PasswordPolicyValidationError
{
    @SerializedName("None")
    NONE,

    @SerializedName("Empty")
    EMPTY,

    /**
     * TooShort is the value the response test decodes from its sample JSON.
     */
    @SerializedName("TooShort")
    TOO_SHORT,

    @SerializedName("TooLong")
    TOO_LONG,

    @SerializedName("ContainsInvalidCharacter")
    CONTAINS_INVALID_CHARACTER,

    @SerializedName("ContainsCommonPattern")
    CONTAINS_COMMON_PATTERN,

    @SerializedName("ResemblesFullName")
    RESEMBLES_FULL_NAME,

    @SerializedName("ResemblesUserName")
    RESEMBLES_USER_NAME,

    @SerializedName("ResemblesEmail")
    RESEMBLES_EMAIL,
}
