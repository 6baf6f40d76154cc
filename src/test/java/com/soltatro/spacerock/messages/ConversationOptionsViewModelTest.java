/*
 * Unit tests for ConversationOptionsViewModel, built with mocked providers, navigator and
 * serializer. setUp replaces the logic of the exit and displayMessage view actions with mocks, so
 * each test can verify that a command's chain reached them. The provider mocks return tasks that
 * are already completed, so each chain can finish and getValue or waitForCompletion returns before
 * the assertions. The tests call the internal commands directly rather than going through
 * selectOption.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.connect.ConnectionProvider;
import com.soltatro.spacerock.models.connect.OutboundConnectionStatusDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.List;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ConversationOptionsViewModelTest extends MySpaceTestCase {

    private ConversationOptionsViewModel target;

    @Mock private MessagesProvider messagesProvider;
    @Mock private ConnectionProvider connectionProvider;
    @Mock private Navigator navigator;
    @Mock private ViewModelSerializer serializer;
    /**
     * These mocks stand in for the view's handlers, so the final steps of each chain can be
     * checked without a fragment.
     */
    @Mock private ViewLogic<Void, Void> exitLogic;
    @Mock private ViewLogic<String, Void> displayMessageLogic;

    /**
     * Shared fixture values; a profile id of 2 also forms the block key "profile_2".
     */
    private int conversationId = 1;
    private int participantProfileId = 2;
    private ConversationFolder currentFolder = ConversationFolder.Connections;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        target = new ConversationOptionsViewModel(messagesProvider, connectionProvider, navigator, serializer);
        // Attaching mock logic lets the verify calls confirm that each chain got as far as
        // displayMessage and exit.
        target.exit.setLogic(exitLogic);
        target.displayMessage.setLogic(displayMessageLogic);
    }

    @SuppressWarnings("unchecked")
    public void testLoadOptions() {
        // Arrange
        target.conversationId.setValue(conversationId);
        // These values are set without MODIFIER_TAG, so no observer rebuilds the list; each phase
        // runs loadOptions explicitly instead.
        target.participantProfileId.setValue(participantProfileId);
        target.conversationFolder.setValue(currentFolder);

        // Act
        target.loadOptions.execute(null).waitForCompletion();

        // Assert
        assertTrue(hasOption(ConversationOptionAction.ViewProfile, target.options.getList()));
        assertFalse(hasOption(ConversationOptionAction.MoveToConnections, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.MoveToOther, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.MoveToArchive, target.options.getList()));
        // The connection state is never set, so it is not BLOCKED and Block User appears.
        assertTrue(hasOption(ConversationOptionAction.BlockUser, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.Cancel, target.options.getList()));

        // Act
        target.participantProfileId.setValue(0);
        target.loadOptions.execute(null).waitForCompletion();

        // Assert
        assertFalse(hasOption(ConversationOptionAction.ViewProfile, target.options.getList()));
        assertFalse(hasOption(ConversationOptionAction.BlockUser, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.Cancel, target.options.getList()));

        // Act
        target.conversationFolder.setValue(ConversationFolder.Other);
        target.loadOptions.execute(null).waitForCompletion();

        // Assert
        assertFalse(hasOption(ConversationOptionAction.MoveToOther, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.MoveToConnections, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.MoveToArchive, target.options.getList()));

        // Act
        target.conversationFolder.setValue(ConversationFolder.Archive);
        target.loadOptions.execute(null).waitForCompletion();

        // Assert
        assertFalse(hasOption(ConversationOptionAction.MoveToArchive, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.MoveToConnections, target.options.getList()));
        assertTrue(hasOption(ConversationOptionAction.MoveToOther, target.options.getList()));

        // A null folder removes every move option even though the conversation id is nonzero.
        target.conversationFolder.setValue(null);
        target.loadOptions.execute(null).waitForCompletion();
        assertFalse(hasOption(ConversationOptionAction.MoveToConnections, target.options.getList()));
        assertFalse(hasOption(ConversationOptionAction.MoveToConnections, target.options.getList()));
        assertFalse(hasOption(ConversationOptionAction.MoveToArchive, target.options.getList()));
    }

    /**
     * Scans the whole list and returns true when any entry carries the given action.
     */
    private boolean hasOption(ConversationOptionAction action, List<ConversationOptionViewModel> options) {
        boolean hasOption = false;
        for (ConversationOptionViewModel option : options) {
            if (option.action == action) {
                hasOption = true;
            }
        }
        return hasOption;
    }

    @SuppressWarnings("unchecked")
    public void testViewProfile() {

        // Arrange
        Mockito.when(navigator.navigate(NavigationTarget.PROFILE, participantProfileId))
                .thenReturn(Task.getCompleted(Void.class, null));

        // Act
        target.viewProfile.execute(participantProfileId).getValue();

        // Assert
        Mockito.verify(navigator).navigate(NavigationTarget.PROFILE, participantProfileId);
        Mockito.verify(exitLogic).execute(null);
    }

    @SuppressWarnings("unchecked")
    public void testMoveConversationToFolder() {

        // Arrange
        target.conversationId.setValue(conversationId);
        ConversationFolder folder = ConversationFolder.Connections;
        // Returning true takes the success branch, which also sets the folder with the tag and so
        // rebuilds the options.
        Mockito.when(messagesProvider.moveConversationToFolder(conversationId, folder))
                .thenReturn(Task.getCompleted(Boolean.class, true));

        // Act
        target.moveConversationToFolder.execute(folder).getValue();

        // Assert
        Mockito.verify(messagesProvider).moveConversationToFolder(conversationId, folder);
        Mockito.verify(exitLogic).execute(null);
        Mockito.verify(displayMessageLogic).execute(Matchers.any(String.class));
    }

    @SuppressWarnings("unchecked")
    public void testBlockUser() {

        // Arrange
        target.participantProfileId.setValue(participantProfileId);
        String entityKey = "profile_" + participantProfileId;
        Mockito.when(connectionProvider.block(entityKey))
                .thenReturn(Task.getCompleted(OutboundConnectionStatusDto.class, new OutboundConnectionStatusDto()));

        // Act
        target.blockUser.execute(true).getValue();

        // Assert
        Mockito.verify(connectionProvider).block(entityKey);
        Mockito.verify(exitLogic).execute(null);
        Mockito.verify(displayMessageLogic).execute(Matchers.any(String.class));
    }

    @SuppressWarnings("unchecked")
    public void testUnblockUser() {

        // Arrange
        target.participantProfileId.setValue(participantProfileId);
        String entityKey = "profile_" + participantProfileId;
        // Mirrors the block test but goes through unblock with the same "profile_2" key.
        Mockito.when(connectionProvider.unblock(entityKey))
                .thenReturn(Task.getCompleted(OutboundConnectionStatusDto.class, new OutboundConnectionStatusDto()));

        // Act
        target.blockUser.execute(false).getValue();

        // Assert
        Mockito.verify(connectionProvider).unblock(entityKey);
        Mockito.verify(exitLogic).execute(null);
        Mockito.verify(displayMessageLogic).execute(Matchers.any(String.class));
    }

}
