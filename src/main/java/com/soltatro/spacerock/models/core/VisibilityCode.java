/*
 * Visibility setting that Gson maps to and from the strings Private and Public.
 */
package com.soltatro.spacerock.models.core;

import com.google.gson.annotations.SerializedName;

public enum VisibilityCode
{
    @SerializedName("Private")
    PRIVATE, @SerializedName("Public")
    PUBLIC
}
