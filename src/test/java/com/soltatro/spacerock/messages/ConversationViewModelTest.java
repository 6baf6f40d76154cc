/*
 * Tests ConversationViewModel against mocked provider, mapper, session, serializer and error
 * handler: loading a page, sending into an existing or a new conversation, handling incoming item
 * events, and typing indicators. setUp builds a two-person conversation (me with id 5, the other
 * participant with id 20) and makes the session return me. It also plugs mock ViewLogic objects
 * into the prepend and typing hooks so their calls can be verified. Provider calls return tasks
 * that are already complete, and each command is awaited with waitForCompletion, so the asserts
 * run after the view model has handled the result.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.messages.ConversationDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.MessageGroupPageDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.models.messages.NewConversationItemAuthorDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.messages.TypingInConversationDto;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.List;
import java.util.UUID;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static com.soltatro.android.testing.Assertions.assertInTimeframe;
import static java.util.Arrays.asList;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.argThat;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class ConversationViewModelTest extends MySpaceTestCase {

    @Mock
    private MessagesProvider provider;
    @Mock
    private Session session;
    /**
     * A real DTO rather than a mock, so tests can edit its fields, such as referenceId, between
     * executions.
     */
    private NewConversationItemDto newConversationItemEvent;
    @Mock
    private MessagesMapper mapper;
    @Mock
    private ViewLogic<Boolean, Void> toggleTypingLogic;
    @Mock
    private ViewLogic<Integer, Void> beforePrependLogic;
    @Mock
    private ViewLogic<Integer, Void> afterPrependLogic;
    @Mock
    private ViewModelSerializer serializer;
    @Mock
    private ErrorHandler errorHandler;
    @Mock
    private ScalarPropertyObserver<Boolean> messageBodyEditTextEnabledObserver;

    private ConversationViewModel target;

    private ConversationItemViewModel item1;
    private ConversationItemViewModel item2;
    private ConversationItemViewModel item3;
    private ConversationDto metadata;
    private List<ConversationItemViewModel> list;
    /**
     * A separate list holding the same three items, used for send results.
     */
    private List<ConversationItemViewModel> newMessageList;
    private MessageGroupPageDto page;
    private MessageGroupPageDto newMessagePage;
    private ProfileDto me;
    private ProfileDto otherGuy;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        MockitoAnnotations.initMocks(this);

        me = new ProfileDto();
        me.profileId = 5;

        otherGuy = new ProfileDto();
        otherGuy.profileId = 20;

        metadata = new ConversationDto();
        metadata.conversationId = 1;
        metadata.lastItemId = 1;
        metadata.participants = new ProfileDto[]{me, otherGuy};
        metadata.folderName = ConversationFolder.Other;

        page = new MessageGroupPageDto();
        page.metadata = metadata;

        newMessagePage = new MessageGroupPageDto();
        newMessagePage.metadata = metadata;

        item1 = new ConversationItemViewModel();
        item1.itemId = 1;

        item2 = new ConversationItemViewModel();
        item2.itemId = 2;

        item3 = new ConversationItemViewModel();
        item3.itemId = 3;

        list = asList(item1, item2, item3);
        newMessageList = asList(item1, item2, item3);

        newConversationItemEvent = new NewConversationItemDto();
        newConversationItemEvent.conversationId = 1;
        newConversationItemEvent.referenceId = "ref";
        newConversationItemEvent.author = new NewConversationItemAuthorDto();
        newConversationItemEvent.author.profileId = 10;

        // The target is built directly with mocks rather than through injection; its view-logic
        // slots are then filled with mocks so callbacks can be verified.
        target = new ConversationViewModel(provider, mapper, session, serializer, errorHandler);
        target.beforePrepend.setLogic(beforePrependLogic);
        target.afterPrepend.setLogic(afterPrependLogic);
        target.toggleTypingIndicator.setLogic(toggleTypingLogic);
        // With CURRENT_THREAD, each change to messageEditTextEnabled reaches the mock during
        // setValue, so transition order can be verified.
        target.messageEditTextEnabled.addObserver(messageBodyEditTextEnabledObserver, ExecutionLocale.CURRENT_THREAD);

        // Participant resolution depends on this: from participants {5, 20}, with the session user
        // 5, the tests expect participantId 20.
        when(session.getProfile()).thenReturn(me);
    }

    public void testGetMessagesFirstPage() {
        target.conversationId.setValue(55);

        // Offset 0 marks the first page; the page size is left open with any().
        when(provider.getMessages(eq(55), eq(0), any(Integer.class))).thenReturn(Task.getCompleted(MessageGroupPageDto.class, page));
        when(mapper.map(page)).thenReturn(list);

        target.getMessages.execute(null).waitForCompletion();

        assertEquals(3, target.conversationItemList.getList().size());
        // Both item1.itemId and metadata.lastItemId are 1, so this holds whichever of them the
        // view model reads.
        assertEquals(item1.itemId, target.lastItemId.getValue().intValue());

        verify(provider).getMessages(eq(55), eq(0), any(Integer.class));
        verify(mapper).map(page);
    }

    public void testGetMessagesPrependEvents() {
        target.conversationId.setValue(55);

        when(provider.getMessages(eq(55), eq(0), any(Integer.class))).thenReturn(Task.getCompleted(MessageGroupPageDto.class, page));
        when(mapper.map(page)).thenReturn(list);

        target.getMessages.execute(null).waitForCompletion();

        //Ensure events have fired...
        assertEquals(55, target.conversationId.getValue().intValue());
        // Me is 5 and otherGuy is 20, so the participant left after excluding the session user is
        // 20.
        assertEquals(otherGuy.profileId, target.participantId.getValue().intValue());
        assertEquals(page.metadata.folderName, target.folder.getValue());

        //Ensure before/afterPrepend events have fired...
        assertInTimeframe(100, 20, new Runnable() {
            @Override
            public void run() {
                verify(beforePrependLogic).execute(list.size());
                verify(afterPrependLogic).execute(list.size());
            }
        });
    }

    public void testSendMessage() {
        target.conversationId.setValue(55);
        target.messageBodyText.setValue("hello sendMessage");

        // The UUID is produced inside the view model, so any value is accepted.
        when(provider.sendMessage(eq(55), eq("hello sendMessage"), any(UUID.class))).thenReturn(Task.getCompleted(MessageGroupPageDto.class, newMessagePage));
        when(mapper.map(newMessagePage)).thenReturn(newMessageList);

        target.sendMessage.execute(null).waitForCompletion();

        verify(provider).sendMessage(eq(55), eq("hello sendMessage"), any(UUID.class));
        verify(mapper).map(newMessagePage);
        // Sending must disable the edit text (true to false) and then enable it again (false to
        // true); both transitions are verified.
        verify(messageBodyEditTextEnabledObserver).onChange(eq(true), eq(false), any(Object.class));
        verify(messageBodyEditTextEnabledObserver).onChange(eq(false), eq(true), any(Object.class));
        assertEquals(55, target.conversationId.getValue().intValue());
        assertEquals(otherGuy.profileId, target.participantId.getValue().intValue());
        assertEquals(newMessagePage.metadata.folderName, target.folder.getValue());
        // A successful send clears the message body to the empty string.
        assertEquals("", target.messageBodyText.getValue());
    }

    public void testSendMessageCreateConversation() {
        // No conversationId is set, so sending must take the createConversation path with the
        // participant list [1].
        ListArgumentMatcher<List<Integer>> participantMatcher = new ListArgumentMatcher<>(asList(1));

        target.participantId.setValue(1);
        target.messageBodyText.setValue("hello");

        when(provider.createConversation(argThat(participantMatcher), eq("hello"), any(UUID.class))).thenReturn(Task.getCompleted(MessageGroupPageDto.class, newMessagePage));
        when(mapper.map(newMessagePage)).thenReturn(newMessageList);

        target.sendMessage.execute(null).waitForCompletion();

        verify(provider).createConversation(argThat(participantMatcher), eq("hello"), any(UUID.class));
        verify(mapper).map(newMessagePage);
        assertEquals(1, target.participantId.getValue().intValue());
        assertEquals(newMessagePage.metadata.folderName, target.folder.getValue());
        // After creation, conversationId and lastItemId come from the returned page metadata, both
        // 1 here.
        assertEquals(newMessagePage.metadata.conversationId, target.conversationId.getValue().intValue());
        assertEquals(newMessagePage.metadata.lastItemId, target.lastItemId.getValue().intValue());
    }

    public void testNewConversationItem() {
        target.conversationId.setValue(55);
        target.participantId.setValue(newConversationItemEvent.author.profileId);
        // Event conversation 1 differs from the current 55, so the event is ignored: nothing is
        // mapped, no typing toggle runs and the list stays empty.
        target.newConversationItem.execute(newConversationItemEvent).waitForCompletion();

        verify(mapper, never()).map(newConversationItemEvent);
        verify(toggleTypingLogic, never()).execute(any(Boolean.class));
        assertEquals(0, target.conversationItemList.getList().size());

        // Now the ids match (1), so the next event is mapped and added.
        target.conversationId.setValue(newConversationItemEvent.conversationId);

        when(mapper.map(newConversationItemEvent)).thenReturn(item1);
        target.newConversationItem.execute(newConversationItemEvent).waitForCompletion();

        verify(mapper).map(newConversationItemEvent);
        assertEquals(1, target.conversationItemList.getList().size());

        //Fake multiple same conversation events by sending same event more than once.
        //Only one event is processed so only one gets added.
        target.newConversationItem.execute(newConversationItemEvent).waitForCompletion();
        assertEquals(1, target.conversationItemList.getList().size());

        // Typing is hidden once for each matching execution, the duplicate included, giving two
        // calls; the first, mismatched event made none.
        assertInTimeframe(100, 5, new Runnable() {
            @Override
            public void run() {
                verify(toggleTypingLogic, times(2)).execute(false);
            }
        });
    }

    public void testNewConversationItemSameSender() {
        target.conversationId.setValue(newConversationItemEvent.conversationId);

        when(mapper.map(newConversationItemEvent)).thenReturn(item1);
        target.newConversationItem.execute(newConversationItemEvent).waitForCompletion();

        // The author stays the same (10), so the second item is added but must not show the author
        // image again.
        newConversationItemEvent.referenceId = "ref 2"; //change the reference id so we treat it as a different item.
        target.newConversationItem.execute(newConversationItemEvent).waitForCompletion();

        assertEquals(2, target.conversationItemList.getList().size());
        assertFalse(target.conversationItemList.getList().get(1).showAuthorImage);
    }

    public void testShowTypingIndicator() {
        int profileId = 10;
        TypingInConversationDto dto = new TypingInConversationDto();
        dto.author = dto.new TypingInConversationAuthorDto();
        dto.author.profileId = profileId;

        // Participant 0 is not the author 10, so the indicator must not be shown; after setting 10
        // it is toggled on once.
        target.participantId.setValue(0);
        target.showTypingIndicator.execute(dto).waitForCompletion();
        verify(toggleTypingLogic, never()).execute(any(Boolean.class));

        target.participantId.setValue(dto.author.profileId);
        target.showTypingIndicator.execute(dto).waitForCompletion();
        verify(toggleTypingLogic).execute(true);
    }

    public void testMessageBodyTextSetsSendEnabled() {
        // sendEnabled follows the body: false when empty, true when it has text.
        assertFalse(target.sendEnabled.getValue());
        target.messageBodyText.setValue("message");
        assertTrue(target.sendEnabled.getValue());
        target.messageBodyText.setValue("");
        assertFalse(target.sendEnabled.getValue());
    }

    public void testSendTypingIndicator() {
        int conversationId = 1;
        int participantProfileId = 2;
        target.conversationId.setValue(conversationId);
        target.participantId.setValue(participantProfileId);

        target.messageBodyText.setValue("bob");
        //only one typing indicator is expected for both changes
        target.messageBodyText.setValue("lawblaw");

        verify(provider).sendTypingIndicator(conversationId, participantProfileId);
    }

    /**
     * Matches if the argument has the same size as the expected list
     * and contains all of its values (order does not matter).
     */
    private class ListArgumentMatcher<T extends List<?>> extends ArgumentMatcher<T> {

        public T list;

        public ListArgumentMatcher(T list) {
            this.list = list;
        }

        @Override
        public boolean matches(Object argument) {
            List<?> arg = (List) argument;
            // For example, expected [1] matches an argument of [1] but not [1, 2], since the sizes
            // differ.
            return (arg.size() == list.size() && arg.containsAll(list));
        }
    }
}
