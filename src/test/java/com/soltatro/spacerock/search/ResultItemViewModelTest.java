/*
 * Checks that a freshly constructed ResultItemViewModel shows its connector by default, with no
 * other fields set up.
 */
package com.soltatro.spacerock.search;

import com.soltatro.android.testing.MySpaceTestCase;

public class ResultItemViewModelTest extends MySpaceTestCase {
	private ResultItemViewModel target;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		this.target = new ResultItemViewModel();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		
	}

	public void testConnectorVisible() {
		assertTrue(target.connectorVisible);
	}
}
