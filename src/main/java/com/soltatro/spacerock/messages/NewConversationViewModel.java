/*
 * Handles the choice of a conversation participant on the new-conversation screen. The
 * selectParticipant command turns a clicked search hit into navigation to the messages
 * conversation target. navigateToOneOnOneConversation is a ViewAction whose logic the fragment
 * supplies; that logic opens a ConversationFragment.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.search.FoundEntity;

public class NewConversationViewModel implements ViewModel {

    private Navigator navigator;
    private MessagesMapper mapper;

    @Inject
    public NewConversationViewModel(MessagesMapper mapper, Navigator navigator) {
        this.mapper = mapper;
        this.navigator = navigator;
    }

    /**
     * Unwraps the entity's DTO, which must be a ConversationParticipantSearchResultDto or the cast
     * throws. It maps the DTO to a view model and copies profileId and participantName into a
     * ConversationNavigationDto. For example, profileId 2 and name "Sam" give participantProfileId
     * 2 and conversationTitle "Sam". The navigator's task is returned as the command's result.
     */
    public final Command<FoundEntity> selectParticipant =
            new Command<>("selectParticipant",
                    new CommandLogic<FoundEntity>() {
                        @Override
                        public Task<Void> execute(FoundEntity item) {
                            ConversationParticipantSearchResultViewModel selectedParticipant = mapper.map((ConversationParticipantSearchResultDto) item.getDto());
                            ConversationNavigationDto conversationNavigation = new ConversationNavigationDto();
                            conversationNavigation.participantProfileId = selectedParticipant.profileId;
                            conversationNavigation.conversationTitle = selectedParticipant.participantName;
                            return navigator.navigate(NavigationTarget.MESSAGES_CONVERSATION, conversationNavigation);
                        }
                    });

    /**
     * The fragment attaches the logic run by this action; it receives the selected participant and
     * returns nothing.
     */
    public final ViewAction<ConversationParticipantSearchResultViewModel, Void> navigateToOneOnOneConversation = new ViewAction<>(ConversationParticipantSearchResultViewModel.class, Void.class, "navigateToOneOneConversation");

    @Override
    public void saveState(Bundle outState, String keyname) {

    }

    @Override
    public void restoreState(Bundle inState, String keyname) {

    }
}
