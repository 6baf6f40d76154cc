package com.soltatro.android;

/**
 * Represents the an action to take on a single argument.
 */
public interface Action<T> {
	
	/**
	 * Executes the action.
	 * @param value The value to take the action on.
	 */
	void run(T value);
	
}
