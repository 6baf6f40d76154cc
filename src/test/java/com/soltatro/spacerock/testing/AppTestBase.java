package com.soltatro.spacerock.testing;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facebook.FacebookStandIn;

import stubs.server.Backend;
import stubs.server.State;

/**
 * Base of the job tests: the backend stand-in runs in-process (one per JVM; every test that
 * starts it shares one Robolectric configuration) and starts each test empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		Backend.start();
		Backend.reset();
		FacebookStandIn.reset();
	}

	/** What the server holds now. */
	protected static State server() {
		return Backend.state();
	}
}
