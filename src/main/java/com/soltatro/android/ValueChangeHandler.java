package com.soltatro.android;

/**
 * Represents an object that handles value change events.
 * @param <T> The type of the change value.
 */
public interface ValueChangeHandler<T> {
	
	/**
	 * Called when the value changes.
	 * @param previousValue The previous value.
	 * @param newValue The new value.
	 */
	void onChange(T previousValue, T newValue);
	
}
