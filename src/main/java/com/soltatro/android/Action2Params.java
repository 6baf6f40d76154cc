package com.soltatro.android;

/**
 * Represents an action to take on two arguments.
 */
public interface Action2Params<T0, T1> {
	
	/**
	 * Execute the action.
	 * @param first The first value.
	 * @param second The second value.
	 */
	void run(T0 first, T1 second);
	
}
