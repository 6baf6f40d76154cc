package com.soltatro.spacerock.models.stream;

import java.io.Serializable;

/**
 * The count descriptor for a stream item.
 * 
 */
public class CountDto implements Serializable {
	/**
	 * Explicit serial version so Java serialization does not compute one from the field layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The share count.
	 */
	public int shares;
	/**
	 * The connect count.
	 */
	public int connects;
	/**
	 * The comment count.
	 */
	public int comments;
}
