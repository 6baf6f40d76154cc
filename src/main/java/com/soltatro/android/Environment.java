package com.soltatro.android;

/**
 * Represents the supporting back end environments.
 */
public enum Environment {

	/**
	 * The alpha environment.
	 */
	ALPHA,

	/**
	 * The production environment.
	 */
	PROD
	
}
