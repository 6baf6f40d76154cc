/*
 * Gson model of video thumbnail URLs. @SerializedName maps the JSON keys to these fields, and any
 * key missing from the JSON leaves its field null.
 */
package com.soltatro.spacerock.models.images;

import com.google.gson.annotations.SerializedName;

public class ThumbnailUrlsDto
{
    // Fields
    @SerializedName("Thumbnail300w")
    public String thumbnail300w;
    @SerializedName("Thumbnail125w")
    public String thumbnail125w;
    @SerializedName("Thumbnail90w")
    public String thumbnail90w;
    @SerializedName("Thumbnail960w")
    public String thumbnail960w;
    @SerializedName("Thumbnail640w")
    public String thumbnail640w;
    @SerializedName("Thumbnail480w")
    public String thumbnail480w;
    @SerializedName("Still")
    public String still;
    @SerializedName("Filmstrip")
    public String filmstrip;
}
