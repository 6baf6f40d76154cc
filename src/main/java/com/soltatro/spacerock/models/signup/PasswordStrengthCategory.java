/*
 * Maps the strengthCategory string of a password validation reply to a constant, ordered from
 * UNKNOWN up to STRONG, through Gson wire names.
 */
package com.soltatro.spacerock.models.signup;

import com.google.gson.annotations.SerializedName;

public enum PasswordStrengthCategory
{
    @SerializedName("Unknown")
    UNKNOWN,

    @SerializedName("Unacceptable")
    UNACCEPTABLE,

    @SerializedName("Weak")
    WEAK,

    @SerializedName("Medium")
    MEDIUM,

    @SerializedName("Strong")
    STRONG
}
