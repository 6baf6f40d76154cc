package com.soltatro.spacerock.models.stream;

import java.io.Serializable;

/**
 * The stream DTO.
 *
 */
public class StreamDto implements Serializable{
	/**
	 * The version UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The stream items collection.
	 */
	public StreamTemplateItemCollection items;
	/**
	 * The lastActivityDate for the stream.
	 */
	public String lastActivityDate;
}
