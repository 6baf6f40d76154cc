/*
 * Unit test for NewConversationViewModel.selectParticipant with a mocked mapper and navigator. The
 * found entity returns a participant DTO, the mapper turns it into a result with profileId 2 and
 * name "Sam", and the navigator returns an already completed task. The test runs the command and
 * waits for it. It then checks that navigation to MESSAGES_CONVERSATION carried those two values,
 * and that getDto and map were each called once.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;
import com.soltatro.spacerock.search.FoundEntity;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class NewConversationViewModelTest extends MySpaceTestCase {

    private NewConversationViewModel target;

    @Mock
    private Navigator navigator;

    @Mock
    private MessagesMapper mapper;

    private ConversationParticipantSearchResultDto participant;

    private ConversationParticipantSearchResultViewModel result;

    @Mock
    FoundEntity selectedParticipantEntity;

    @Mock
    ViewLogic<ConversationParticipantSearchResultViewModel, Void> navigateToOneToOneConversationLogic;

    @Override
    protected void setUp() throws Exception {

        super.setUp();

        result = new ConversationParticipantSearchResultViewModel();

        MockitoAnnotations.initMocks(this);

        participant = new ConversationParticipantSearchResultDto();

        // The view model is built after initMocks, so it receives the mock mapper and navigator
        // rather than nulls.
        target = new NewConversationViewModel(mapper, navigator);

        target.navigateToOneOnOneConversation.setLogic(navigateToOneToOneConversationLogic);
    }

    public void testSelectParticipant() {

        result.profileId = 2;
        result.participantName = "Sam";

        Mockito.when(selectedParticipantEntity.getDto()).thenReturn(participant);
        Mockito.when(mapper.map(participant)).thenReturn(result);
        // The stub gives the command an already completed task to return.
        Mockito.when(navigator.navigate(Matchers.eq(NavigationTarget.MESSAGES_CONVERSATION), Matchers.any(ConversationNavigationDto.class))).thenReturn(Task.getCompleted(Void.class, null));
        target.selectParticipant.execute(selectedParticipantEntity).waitForCompletion();

        Mockito.verify(navigator).navigate(Matchers.eq(NavigationTarget.MESSAGES_CONVERSATION), Matchers.argThat(new ArgumentMatcher<ConversationNavigationDto>() {
            @Override
            public boolean matches(Object o) {
                ConversationNavigationDto actual = (ConversationNavigationDto) o;
                // The navigation DTO must carry the mapped profileId 2 and participantName "Sam"
                // as participantProfileId and conversationTitle.
                return (actual.participantProfileId == 2 && actual.conversationTitle.equals("Sam"));
            }
        }));

        Mockito.verify(selectedParticipantEntity).getDto();
        Mockito.verify(mapper).map(participant);
    }
}
