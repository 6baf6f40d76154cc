/*
 * Sign-in providers; Gson reads and writes each constant as the mixed-case string in its
 * SerializedName annotation.
 */
package com.soltatro.spacerock.models.accounts;

import com.google.gson.annotations.SerializedName;

public enum AuthenticationProvider {
    @SerializedName("MySpace")
    MYSPACE,
    @SerializedName("Facebook")
    FACEBOOK,
    @SerializedName("Twitter")
    TWITTER
}
