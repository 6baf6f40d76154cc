package com.soltatro.spacerock.testing;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import com.facebook.FacebookStandIn;
import com.soltatro.spacerock.models.core.twitter.TwitterProvider;

import roboguice.RoboGuice;

import stubs.server.Backend;
import stubs.server.State;

/**
 * Base of the job tests: the backend stand-in runs in-process (one per JVM; every test that
 * starts it shares one Robolectric configuration) and starts each test empty, with no Facebook or
 * Twitter session left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		Backend.start();
		Backend.reset();
		FacebookStandIn.reset();
		// As in a new app process: the app keeps its Twitter session in a static field, which
		// outlives one test's application.
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(TwitterProvider.class).signOut();
	}

	/** What the server holds now. */
	protected static State server() {
		return Backend.state();
	}
}
