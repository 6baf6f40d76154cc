package com.soltatro.android.mvvm;

/**
 * Represents the different operations that can occur on an {@link ListProperty}
 */
public enum ListOperation {
	/**
	 * Indicates an add operation
	 */
	ADD,

	/**
	 * Indicates a remove operation
	 */
	REMOVE,

	/**
	 * Indicates a set operation
	 */
	SET
}
