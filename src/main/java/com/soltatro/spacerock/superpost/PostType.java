package com.soltatro.spacerock.superpost;

/**
 * Object which represents the actions that could be performed from Superpost screen.
 *
 */
public enum PostType {

	/**
	 * Each constant's text is matched as a string in SuperpostViewModel to pick the upload
	 * endpoint, so it must stay the same.
	 */
	STATUS("STATUS"), IMAGE("IMAGE"), GIF("GIF");

	private final String text;

	PostType(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

}
