/*
 * Lists a media item's embed modes; @SerializedName ties each constant to its PascalCase JSON
 * string.
 */
package com.soltatro.spacerock.models.media;

import com.google.gson.annotations.SerializedName;

public enum EmbedType {
	@SerializedName("NotEmbeddable")
    NOT_EMBEDDABLE,
	@SerializedName("ClickBack")
    CLICK_BACK,
	@SerializedName("InlinePlayable")
    INLINE_PLAYABLE
}
