/*
 * Maps status strings from the sign-up service to constants through Gson's SerializedName, which
 * compares wire names exactly and with case.
 */
package com.soltatro.spacerock.models.signup;

import com.google.gson.annotations.SerializedName;

/**
 * Signup status from the service
 */
public enum SignupStatus
{
    @SerializedName("Success")
    SUCCESS,

    @SerializedName("Failed")
    FAILED,

    @SerializedName("FailedDuplicateEmail")
    FAILED_DUPLICATE_EMAIL,

    @SerializedName("FailedPasswordStrength")
    FAILED_PASSWORD_STRENGTH,
    
    /**
     * This wire name is all lower case and lacks the Failed prefix, so it must be matched exactly
     * as written.
     */
    @SerializedName("externalmappingexists")
    FAILED_EXTERNAL_MAPPING_ALREADY_EXISTS,

    @SerializedName("FailedUsernameTaken")
    FAILED_USERNAME_TAKEN,

    @SerializedName("FailedInvalidEmailFormat")
    FAILED_INVALID_EMAIL_FORMAT,

    @SerializedName("FailedInvalidUsernameFormat")
    FAILED_INVALID_USERNAME_FORMAT,

    /**
     * The wire names here are FailedBlacklistEmail and, below, FailedArchiveEmail, which differ
     * from FailedBlacklistedEmail and FailedArchivedEmail in EmailValidationResult, so the two
     * enums do not share these strings.
     */
    @SerializedName("FailedBlacklistEmail")
    FAILED_BLACKLIST_EMAIL,

    @SerializedName("FailedBlacklistedEmailDomain")
    FAILED_BLACKLISTED_EMAIL_DOMAIN,

    @SerializedName("FailedArchiveEmail")
    FAILED_ARCHIVE_EMAIL,

    @SerializedName("FailedInvalidToken")
    FAILED_INVALID_TOKEN,

    @SerializedName("FailedInvalidTokenAndEmailCombo")
    FAILED_INVALID_TOKEN_AND_EMAIL_COMBO,

    /**
     * This constant reads from the bare string token, not a Failed-prefixed name.
     */
    @SerializedName("token")
    FAILED_USED_TOKEN,

    @SerializedName("FailedAgeRestricted")
    FAILED_AGE_RESTRICTED
}
