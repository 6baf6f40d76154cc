/*
 * Lists the outcomes of an email validation check, each tied by Gson's SerializedName to the exact
 * string the service sends, so a constant can be renamed but its annotation value must stay as
 * written.
 */
package com.soltatro.spacerock.models.signup;

import com.google.gson.annotations.SerializedName;

public enum EmailValidationResult
{
    @SerializedName("Failed")
    FAILED,

    @SerializedName("Success")
    SUCCESS,

    /**
     * Unlike most failure values here, this wire name has no Failed prefix.
     */
    @SerializedName("InvalidEmailFormat")
    FAILED_INVALID_EMAIL_FORMAT,

    @SerializedName("FailedDuplicateEmail")
    FAILED_DUPLICATE_EMAIL,

    @SerializedName("FailedBlacklistedEmail")
    FAILED_BLACKLISTED_EMAIL,

    @SerializedName("FailedBlacklistedEmailDomain")
    FAILED_BLACKLISTED_EMAIL_DOMAIN,

    @SerializedName("FailedArchivedEmail")
    FAILED_ARCHIVED_EMAIL,
}
