package com.soltatro.android;

/**
 * Represents a functional.
 */
public interface Func<T> {

	/**
	 * Represents the method that will handle the operation being executed.
	 * @return The result of the function execution.
	 */
	T run();
	
}
