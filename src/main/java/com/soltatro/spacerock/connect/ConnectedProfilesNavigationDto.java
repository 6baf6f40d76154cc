package com.soltatro.spacerock.connect;

import java.io.Serializable;

/**
 * Serializable holder of an entity key and its connects total.
 */
public class ConnectedProfilesNavigationDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The entity on which we will get connections.
	 */
	public String entityKey;
	
	/**
	 * The total number of connections.
	 */
	public int connectsTotal;
}
