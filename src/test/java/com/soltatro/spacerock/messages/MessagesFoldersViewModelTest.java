/*
 * Tests MessagesFoldersViewModel against real folder and summary list view models, handed out by
 * mocked providers, with a mocked mapper, serializer, navigator and messages provider. The tests
 * check that tab titles follow unseen counts, that the new conversation command navigates, and
 * that folder count updates reach the tabs. They also check that a conversation update replaces a
 * summary within its folder or moves it to another folder, and that an update with no matching
 * summary adds nothing.
 */
package com.soltatro.spacerock.messages;

import com.google.inject.Provider;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.ConversationFolderCountsUpdateDto;
import com.soltatro.spacerock.models.messages.ConversationUpdateDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class MessagesFoldersViewModelTest extends MySpaceTestCase {
    private MessagesFoldersViewModel target;
    private MessagesInboxFolderViewModel inboxViewModel;
    private MessagesOtherFolderViewModel otherViewModel;
    private MessagesArchivedFolderViewModel archivedViewModel;

    private ConversationSummaryListViewModel inboxSummaryViewModel;
    private ConversationSummaryListViewModel otherSummaryViewModel;
    private ConversationSummaryListViewModel archivedSummaryViewModel;

    @Mock
    private MessagesMapper messagesMapper;

    @Mock
    private ViewModelSerializer serializer;

    @Mock
    private Navigator navigator;

    @Mock
    private MessagesProvider messagesProvider;

    @Mock
    private Provider<MessagesInboxFolderViewModel> inboxViewModelProvider;

    @Mock
    private Provider<MessagesOtherFolderViewModel> otherViewModelProvider;

    @Mock
    private Provider<MessagesArchivedFolderViewModel> archivedViewModelProvider;

    @Mock
    private Provider<ConversationSummaryListViewModel> inboxSummaryViewModelProvider;

    @Mock
    private Provider<ConversationSummaryListViewModel> otherSummaryViewModelProvider;

    @Mock
    private Provider<ConversationSummaryListViewModel> archivedSummaryViewModelProvider;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Must run before the @Mock fields are used, or they are still null.
        MockitoAnnotations.initMocks(this);

        // Three separate real list view models, so the tests can read each folder's list and see a
        // summary move between them.
        inboxSummaryViewModel = new ConversationSummaryListViewModel(messagesProvider,
                messagesMapper, navigator, serializer);
        otherSummaryViewModel = new ConversationSummaryListViewModel(messagesProvider,
                messagesMapper, navigator, serializer);
        archivedSummaryViewModel = new ConversationSummaryListViewModel(messagesProvider,
                messagesMapper, navigator, serializer);

        // Stubbed before the folder view models are built, because the inbox constructor calls
        // get() during construction.
        Mockito.when(inboxSummaryViewModelProvider.get()).thenReturn(inboxSummaryViewModel);
        Mockito.when(otherSummaryViewModelProvider.get()).thenReturn(otherSummaryViewModel);
        Mockito.when(archivedSummaryViewModelProvider.get()).thenReturn(archivedSummaryViewModel);

        inboxViewModel =
                new MessagesInboxFolderViewModel(serializer, inboxSummaryViewModelProvider);
        otherViewModel = new MessagesOtherFolderViewModel(messagesProvider, serializer,
                otherSummaryViewModelProvider);
        archivedViewModel =
                new MessagesArchivedFolderViewModel(serializer, archivedSummaryViewModelProvider);

        // Likewise stubbed before target is constructed, since target is given these providers.
        Mockito.when(inboxViewModelProvider.get()).thenReturn(inboxViewModel);
        Mockito.when(otherViewModelProvider.get()).thenReturn(otherViewModel);
        Mockito.when(archivedViewModelProvider.get()).thenReturn(archivedViewModel);

        target = new MessagesFoldersViewModel(messagesMapper, navigator, serializer,
                inboxViewModelProvider, otherViewModelProvider, archivedViewModelProvider);
    }

    public void testMessageCountChange() {
        // Both unseen counts are set on the inbox page's summary list; the assertions show that
        // target's tab texts follow that list's properties.
        inboxSummaryViewModel.inboxFolderUnseenCount.setValue(1);
        inboxSummaryViewModel.otherFolderUnseenCount.setValue(2);

        assertEquals("Inbox (1)", target.inboxTabText.getValue());
        assertEquals("Other (2)", target.otherTabText.getValue());

        // A count of 0 drops the parenthesised number: "Inbox (1)" becomes "Inbox".
        inboxSummaryViewModel.inboxFolderUnseenCount.setValue(0);
        inboxSummaryViewModel.otherFolderUnseenCount.setValue(0);

        assertEquals("Inbox", target.inboxTabText.getValue());
        assertEquals("Other", target.otherTabText.getValue());
    }

    public void testNewConversation() {
        // A completed task lets waitForCompletion return at once.
        Mockito.when(navigator.navigate(NavigationTarget.MESSAGES_NEW_CONVERSATION))
                .thenReturn(Task.getCompleted(Void.class, null));


        target.newConversation.execute(null).waitForCompletion();

        Mockito.verify(navigator).navigate(NavigationTarget.MESSAGES_NEW_CONVERSATION);
    }

    public void testUpdateFolderCounts() {

        ConversationFolderCountsUpdateDto counts = new ConversationFolderCountsUpdateDto();
        // connectionsUnseenConversationsQuantity drives the Inbox tab, and
        // otherUnseenConversationsQuantity drives the Other tab.
        counts.connectionsUnseenConversationsQuantity = 1;
        counts.otherUnseenConversationsQuantity = 2;

        target.updateFolderCounts.execute(counts).waitForCompletion();

        assertEquals("Inbox (1)", target.inboxTabText.getValue());
        assertEquals("Other (2)", target.otherTabText.getValue());
    }

    public void testUpdateConversationUpdate() {
        ConversationUpdateDto update = new ConversationUpdateDto();
        update.conversationId = 1;
        update.folderName = ConversationFolder.Connections;

        ConversationSummaryViewModel viewModel = new ConversationSummaryViewModel();
        viewModel.conversationId = 1;

        // Seeds the inbox list with a summary whose id matches the update's conversationId.
        target.inboxViewModel.summaryListViewModel.conversationSummaries.getList().add(viewModel);

        // The mapper hands back the same instance, so a size of 1 afterwards means the summary was
        // replaced, not appended.
        Mockito.when(messagesMapper.updateConversationSummary(update, viewModel)).thenReturn(viewModel);

        target.updateConversation.execute(update).waitForCompletion();

        Mockito.verify(messagesMapper).updateConversationSummary(update, viewModel);
        assertEquals(1, target.inboxViewModel.summaryListViewModel.conversationSummaries.getList()
                .size());
    }

    public void testUpdateConversationMove() {
        ConversationUpdateDto update = new ConversationUpdateDto();
        update.conversationId = 1;
        // The update names the Other folder while the summary sits in the inbox, which should move
        // it.
        update.folderName = ConversationFolder.Other;

        ConversationSummaryViewModel viewModel = new ConversationSummaryViewModel();
        viewModel.conversationId = 1;

        target.inboxViewModel.summaryListViewModel.conversationSummaries.getList().add(viewModel);

        Mockito.when(messagesMapper.updateConversationSummary(update, viewModel)).thenReturn(viewModel);

        target.updateConversation.execute(update).waitForCompletion();

        Mockito.verify(messagesMapper).updateConversationSummary(update, viewModel);
        // Moved, not copied: the inbox list is empty and the other list holds the summary.
        assertEquals(0, target.inboxViewModel.summaryListViewModel.conversationSummaries.getList()
                .size());
        assertEquals(1, target.otherViewModel.summaryListViewModel.conversationSummaries.getList()
                .size());
    }

    public void testUpdateConversationNothingFound() {
        ConversationUpdateDto update = new ConversationUpdateDto();
        update.conversationId = 1;
        update.folderName = ConversationFolder.Connections;

        // No list holds a summary with id 1, so the update must not add one to the inbox.
        target.updateConversation.execute(update).waitForCompletion();

        assertEquals(0, target.inboxViewModel.summaryListViewModel.conversationSummaries.getList()
                .size());
    }
}
