package com.soltatro.android.testing;

import android.test.AndroidTestCase;

import org.robolectric.RuntimeEnvironment;

/**
 * Base of the first commit's JUnit 3 tests: an {@link AndroidTestCase} whose context is the
 * application of the Android host, unless the runner has set one already.
 */
public abstract class MySpaceTestCase extends AndroidTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		if (getContext() == null) {
			setContext(RuntimeEnvironment.getApplication());
		}
	}
}
