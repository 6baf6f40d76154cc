/*
 * Shows a freshly built NewConversationFragment in HomeActivity under the tag
 * "NewConversationFragment"; the parameter is unused.
 */
package com.soltatro.spacerock.home;

import com.soltatro.spacerock.messages.NewConversationFragment;

final class NewConversationNavigationLogic extends HomeNavigationLogicBase<Void> {

	@Override
	protected void doNavigate(HomeActivity activity, Void parameter) {
		NewConversationFragment conversation = NewConversationFragment.newInstance();		
		activity.navigateToFragment(conversation, "NewConversationFragment");
	}
	
}
