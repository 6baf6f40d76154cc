/*
 * Opens a ConversationFragment inside HomeActivity, either for an existing conversation or to
 * start a new one with a participant. Which one is chosen depends on which id in the DTO is
 * positive. The DTO's title is passed along in both cases.
 */
package com.soltatro.spacerock.home;

import com.soltatro.spacerock.messages.ConversationFragment;
import com.soltatro.spacerock.messages.ConversationNavigationDto;

final class ConversationNavigationLogic extends HomeNavigationLogicBase<ConversationNavigationDto> {
    @Override
    protected void doNavigate(HomeActivity activity, ConversationNavigationDto parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("parameter must not be null");
        }

        ConversationFragment fragment = null;
        // conversationId takes priority: with conversationId 5 and participantProfileId 9,
        // conversation 5 is opened. A zero or negative id falls through to the next check.
        if (parameter.conversationId > 0) {
            fragment = ConversationFragment.newInstance(parameter.conversationId, parameter.conversationTitle);
        } else if (parameter.participantProfileId > 0) {
            fragment = ConversationFragment.newInstanceNewConversation(parameter.participantProfileId, parameter.conversationTitle);
        } else {
            // Reached when neither id is positive, e.g. both 0, so there is nothing to open.
            throw new IllegalArgumentException("parameter must have a non-zero conversationId or participantProfileId");
        }

        activity.navigateToFragment(fragment, "ConversationFragment");
    }
}
