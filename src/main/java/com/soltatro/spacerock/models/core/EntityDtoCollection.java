package com.soltatro.spacerock.models.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents a serializable collection of EntityDto.
 */
public final class EntityDtoCollection extends ArrayList<EntityDto> implements Serializable {
	/**
	 * Adds only a serialVersionUID to the serializable ArrayList.
	 */
	private static final long serialVersionUID = 1L;
}
