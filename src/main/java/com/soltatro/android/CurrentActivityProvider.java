package com.soltatro.android;

/**
 * Provides access to information about the current activity.
 */
public interface CurrentActivityProvider {
	/**
	 * May return null; the default implementation does when no running task is reported.
	 */
	String getCurrentActivityClassName();
}
