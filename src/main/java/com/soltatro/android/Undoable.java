package com.soltatro.android;

/**
 * Represents an action that provides the ability to undo itself.
 */
public interface Undoable {
	
	/**
	 * Performs the undo operation.
	 */
	void undo();
	
}
