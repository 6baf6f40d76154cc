package com.soltatro.spacerock.models.stream;

import com.soltatro.spacerock.models.core.EntityDto;

import java.io.Serializable;

/**
 * The data transfer object for a status post container.
 * 
 */
public class StatusPostContainerDto extends EntityDto implements Serializable {
	/**
	 * The version ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The status data for this container.
	 */
	public StatusPostDto data;
}
