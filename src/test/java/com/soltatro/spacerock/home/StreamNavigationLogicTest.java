/*
 * Verifies that navigating with a null parameter calls navigateToStream once on a spied
 * HomeActivity.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class StreamNavigationLogicTest extends MySpaceTestCase {

	@Spy
	private HomeActivity activity;
	
	private StreamNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// Creates the spy; the test's doNothing stub keeps the real navigateToStream from running.
		MockitoAnnotations.initMocks(this);
		
		target = new StreamNavigationLogic();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	//tests
	
	public void testNavigate() {
		//arrange
		Mockito.doNothing().when(activity).navigateToStream();
		
		//act
		target.navigate(activity, null);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToStream();
	}
	
}
