package com.soltatro.android;

/**
 * Provides the ability to manage the application's dependent environments.
 */
public interface EnvironmentManager {
	
	/**
	 * Gets the environment to which the application is bound. 
	 * @return Returns the current environment or PROD if the application is not signed with a debug certificate.. 
	 */
	Environment getEnvironment();
	
	/**
	 * Sets the environment in which the application will bind.  This method throws an illegal state 
	 * if the application is not signed with a debug certificate.
	 * @param environment The environment onto which the application will bind.
	 */
	void setEnvironment(Environment environment);
	
	/**
	 * Indicates whether or not the current app certificate is for debugging (true) or release (false).
	 * @return A value indicating whether or not the current app certificate is for debug (true) or release (false).
	 */
	boolean hasDebugCertificate();
	
}
