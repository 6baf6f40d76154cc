package com.soltatro.android;

/**
 * Represents an exception to be thrown when a function that has not yet been
 * implemented is called. This enables you to expose an interface method that is 
 * not ready to be implemented yet. 
 */
public final class NotImplementedException extends RuntimeException {
	/**
	 * Provides a unique identifier for if the object is serialized.
	 */
	private static final long serialVersionUID = 1L;
}
