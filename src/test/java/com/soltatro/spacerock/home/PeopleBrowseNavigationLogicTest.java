/*
 * Verifies that navigating with a null parameter calls navigateToPeopleBrowse once on a spied
 * HomeActivity.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class PeopleBrowseNavigationLogicTest extends MySpaceTestCase {

	@Spy
	private HomeActivity activity;
	
	private PeopleBrowseNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// Creates the spy before each test; the test's doNothing stub keeps the real
		// navigateToPeopleBrowse from running.
		MockitoAnnotations.initMocks(this);
		
		target = new PeopleBrowseNavigationLogic();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	//tests
	
	public void testNavigate() {
		//arrange
		Mockito.doNothing().when(activity).navigateToPeopleBrowse();
		
		//act
		target.navigate(activity, null);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToPeopleBrowse();
	}
	
}
