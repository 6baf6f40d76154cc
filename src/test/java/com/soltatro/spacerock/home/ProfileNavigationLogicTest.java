/*
 * Tests ProfileNavigationLogic's dispatch by parameter type: an int id must reach the int overload
 * of navigateToProfile and a String must reach the String overload, each exactly once.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class ProfileNavigationLogicTest extends MySpaceTestCase {
	
	@Spy
	private HomeActivity activity;
	
	private ProfileNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {	
		super.setUp();
		
		MockitoAnnotations.initMocks(this);
		
		target = new ProfileNavigationLogic();
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	//tests
	
	public void testNavigateWithId() {
		//arrange
		int id = 123;
		// 123 is autoboxed to Integer when passed to navigate, then unboxed by the logic's cast,
		// so the int overload is the one stubbed and verified.
		Mockito.doNothing().when(activity).navigateToProfile(id);
		
		//act
		target.navigate(activity, id);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToProfile(id);
	}
	
	public void testNavigateWithUsername() {
		//arrange
		String username = "etuhaeosnthuaseo";
		// Stubbing the String overload separately ensures a mistaken dispatch would fail the
		// verify.
		Mockito.doNothing().when(activity).navigateToProfile(username);
		
		//act
		target.navigate(activity, username);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToProfile(username);
	}
	
}
