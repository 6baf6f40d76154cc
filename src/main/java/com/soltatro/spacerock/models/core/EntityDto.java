package com.soltatro.spacerock.models.core;

import java.io.Serializable;

/**
 * A DTO that represents an entity by its key and type.
 */
public abstract class EntityDto implements Serializable {
	/**
	 * Serializable, so that subclasses can be passed as a whole.
	 */
	private static final long serialVersionUID = 1L;

	public String entityKey;
	public String entityType;
}
