package com.soltatro.android;

/**
 * Provides access to build configuration.
 */
public interface BuildConfigProvider {
	
	/**
	 * Indicates whether the current build is debug or release.
	 * @return A value indicating whether or not the current build is debug (true) or release (false).
	 */
	boolean isDebugBuild();
	
}
