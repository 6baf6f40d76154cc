package com.soltatro.android;

/**
 * Implementation of the build configuration provider.
 */
final class BuildConfigProviderImpl implements BuildConfigProvider {

	/* (non-Javadoc)
	 * @see com.soltatro.android.BuildConfigProvider#isDebugBuild()
	 */
	@Override
	public boolean isDebugBuild() {
	    // Always false here, so the environment manager reports PROD and rejects changes.
	    return false;
	}

}
