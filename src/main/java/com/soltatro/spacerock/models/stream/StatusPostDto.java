package com.soltatro.spacerock.models.stream;

import java.io.Serializable;

/**
 * The data transfer object for the status post.
 * 
 */
public class StatusPostDto implements Serializable {
	/**
	 * Explicit serial version, matching the other stream DTOs in this package.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The content of the message being posted.
	 */
	public String content;
}
