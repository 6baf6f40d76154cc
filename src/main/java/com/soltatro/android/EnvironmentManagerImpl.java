package com.soltatro.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Default implementation of the environment manager.
 */
final class EnvironmentManagerImpl implements EnvironmentManager {

	/**
	 * The name of the shared preferences file.
	 */
	static final String PREF_FILE_NAME = "com.soltatro.android.EnvironmentManager";
	
	/**
	 * The key of the environment entry in the shared preferences.
	 */
	static final String ENV_KEY = "Environment";
	
	/**
	 * The in memory representation of the environment.
	 */
	private Environment environment;
	
	/**
	 * The shared preferences holding the environment.
	 */
	private final SharedPreferences preferences;
	
	/**
	 * Provides access to the build configuration of the current build.
	 */
	private final BuildConfigProvider buildConfigProvider;
	
	/**
	 * Constructor.
	 * @param application The global application object instance.
	 * @param buildConfigProvider The build configuration provider.
	 */
	@Inject
	public EnvironmentManagerImpl(Application application, BuildConfigProvider buildConfigProvider) {
		// Only the file handle is fetched here; the stored value is read lazily on first
		// getEnvironment.
		this.preferences = application.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		this.buildConfigProvider = buildConfigProvider;
	}
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.EnvironmentManager#getEnvironment()
	 */
	@Override
	public Environment getEnvironment() {
		Environment result;
		// Non-debug builds always get PROD without touching preferences or the cache.
		if(!hasDebugCertificate()) {
			result = Environment.PROD; 
		}
		else {
			// Same lock as setEnvironment, so the cache and the stored value change together.
			synchronized(this.preferences) {
				// Read once per instance; later edits to the file by anything but this instance's
				// setter are not seen.
				if(this.environment == null) {
					// A missing key defaults to ALPHA.
					String storedEnv = this.preferences.getString(ENV_KEY, Environment.ALPHA.toString());
					// a legacy stored "DEV" value maps to ALPHA
					if("DEV".equals(storedEnv)) {
						this.environment = Environment.ALPHA;
					}
					else {
						// Any other unknown stored name makes valueOf throw
						// IllegalArgumentException.
						this.environment = Environment.valueOf(storedEnv);
					}
				}
				result = this.environment;
			}
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.soltatro.android.EnvironmentManager#setEnvironment(com.soltatro.android.Environment)
	 */
	@Override
	public void setEnvironment(Environment environment) {
		// Checked before the certificate, so null is rejected even in release builds.
		if(environment == null) {
			throw new IllegalArgumentException("The argument environment is required.");
		}
		if(!hasDebugCertificate()) {
			throw new IllegalStateException("Cannot set the environment if the app is signed with a production certificate.");
		}
		
		synchronized(this.preferences) {
			this.environment = environment;
			SharedPreferences.Editor e = this.preferences.edit();
			e.putString(ENV_KEY, this.environment.toString());
			// commit writes synchronously, so a fresh instance reads the new value right away.
			e.commit();
		}
	}

	@Override
	public boolean hasDebugCertificate() {
	    return this.buildConfigProvider.isDebugBuild();
	}
	
}
