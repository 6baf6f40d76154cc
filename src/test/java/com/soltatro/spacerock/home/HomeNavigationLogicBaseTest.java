/*
 * Tests HomeNavigationLogicBase through a spied concrete subclass. It checks that the base reports
 * HomeActivity as the target type and that navigate passes its activity and parameter to
 * doNavigate exactly once.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class HomeNavigationLogicBaseTest extends MySpaceTestCase {

	@Spy
	private MockNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Builds the @Spy from MockNavigationLogic's no-arg constructor, so it must run before any
		// test uses target.
		MockitoAnnotations.initMocks(this);
	}
	
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	//tests
	
	public void testGetTargetActivityType() {
		//assert
		assertEquals(HomeActivity.class, target.getTargetActivityType());
	}
	
	public void testNavigate() {
		//arrange
		HomeActivity activity = new HomeActivity();
		// Any string works here; it only has to match the subclass's String type argument.
		String param = "etuhaeosuhaesu";
		// Stubbing the spied doNavigate leaves the forwarding in navigate as the only behaviour
		// under test.
		Mockito.doNothing().when(target).doNavigate(activity, param);
		
		//act
		target.navigate(activity, param);
		
		//assert
		Mockito.verify(target, Mockito.times(1)).doNavigate(activity, param);
	}
	
	//concrete subclass so the abstract doNavigate can be spied on
	public static class MockNavigationLogic extends HomeNavigationLogicBase<String> {

		@Override
		protected void doNavigate(HomeActivity activity, String parameter) { }
		
	}
	
}
