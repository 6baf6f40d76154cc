/*
 * Handles the START target by passing the conversation parameters to StartActivity.startAPP, which
 * marks the launch as coming from a notification.
 */
package com.soltatro.spacerock.start;

import com.soltatro.spacerock.messages.ConversationNavigationDto;

public final class StartNavigationLogic extends StartActivityNavigationLogicBase<ConversationNavigationDto> {
	
	@Override
	protected void doNavigate(final StartActivity activity, final ConversationNavigationDto parameters) {
		
		activity.startAPP(parameters);
	}
}
