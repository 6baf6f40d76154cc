/*
 * Verifies that navigation asks HomeActivity to show a NewConversationFragment under the exact tag
 * "NewConversationFragment", once.
 */
package com.soltatro.spacerock.home;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.messages.NewConversationFragment;

import org.mockito.Matchers;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;

public class NewConversationNavigationLogicTest extends MySpaceTestCase {

	@Spy
	private HomeActivity activity;
	
	private NewConversationNavigationLogic target;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// any() accepts whatever fragment the logic builds, since each call creates a new one,
		// while eq pins the tag; once one argument uses a matcher, Mockito needs matchers for
		// every argument.
		MockitoAnnotations.initMocks(this);
		
		target = new NewConversationNavigationLogic();
	}
	
	//tests
	
	public void testNavigate() {
		//arrange
		Mockito.doNothing().when(activity).navigateToFragment(Matchers.any(NewConversationFragment.class), Matchers.eq("NewConversationFragment"));
		
		//act
		target.navigate(activity, null);
		
		//assert
		Mockito.verify(activity, Mockito.times(1)).navigateToFragment(Matchers.any(NewConversationFragment.class), Matchers.eq("NewConversationFragment"));
	}
}
