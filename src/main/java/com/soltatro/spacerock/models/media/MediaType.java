/*
 * @SerializedName maps the lowercase JSON strings audio and video to these constants.
 */
package com.soltatro.spacerock.models.media;

import com.google.gson.annotations.SerializedName;

public enum MediaType {
	@SerializedName("audio")
    AUDIO,
	@SerializedName("video")
    VIDEO
}
