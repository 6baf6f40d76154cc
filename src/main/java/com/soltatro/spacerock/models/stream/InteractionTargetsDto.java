package com.soltatro.spacerock.models.stream;

import java.io.Serializable;

/**
 * The descriptor for interaction targets within a stream item.
 * 
 */
public class InteractionTargetsDto implements Serializable {
	/**
	 * Explicit serial version so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The comment interaction target.
	 */
	public String comment;
	/**
	 * The share interaction target.
	 */
	public String share;
	/**
	 * The connect interaction target.
	 */
	public String connect;
}
