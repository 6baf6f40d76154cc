package com.soltatro.android.threading;

/**
 * Thread locales where logic can be run.
 */
public enum ExecutionLocale {
	
	/**
	 * Indicates that the logic should be run on the main loop.
	 */
	MAIN_LOOP,
	
	/**
	 * Indicates that the logic should be run on a background thread.
	 */
	BACKGROUND_THREAD,
	
	/**
	 * Indicates that the logic should run on the current thread.
	 */
	CURRENT_THREAD
}
