/*
 * Carries the media path and post-type string that the Superpost screen passes to the view model's
 * superpost command, exposing them through getters only.
 */
package com.soltatro.spacerock.superpost;

import java.io.Serializable;

public class SuperPostParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;

	private String postType;

	public SuperPostParameters(String imageUrl, String postType) {
		this.imageUrl = imageUrl;
		this.postType = postType;
	}

	public String getType() {
		return postType;
	}

	public String getImageUrl() {
		return imageUrl;

	}
}
