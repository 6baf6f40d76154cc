/*
 * Verifies that navigating with a null parameter calls navigateToSearch once on a spied
 * HomeActivity.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class SearchNavigationLogicTest extends MySpaceTestCase {

	@Spy
	private HomeActivity activity;
	
	private SearchNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// Creates the spy; the test's doNothing stub keeps the real navigateToSearch from running.
		MockitoAnnotations.initMocks(this);
		
		target = new SearchNavigationLogic();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	//tests
	
	public void testNavigate() {
		//arrange
		Mockito.doNothing().when(activity).navigateToSearch();
		
		//act
		target.navigate(activity, null);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToSearch();
	}
	
}
