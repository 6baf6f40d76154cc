/*
 * Verifies that navigating with a null parameter calls navigateToNotifications once on a spied
 * HomeActivity.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class NotificationsNavigationLogicTest extends MySpaceTestCase {

	@Spy
	private HomeActivity activity;
	
	private NotificationsNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// Creates the spy that the test stubs, so the real notifications navigation never runs.
		MockitoAnnotations.initMocks(this);
		
		target = new NotificationsNavigationLogic();
	}
	
	//tests
	
	public void testNavigate() {
		//arrange
		Mockito.doNothing().when(activity).navigateToNotifications();
		
		//act 
		target.navigate(activity, null);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToNotifications();
	}
	
}
