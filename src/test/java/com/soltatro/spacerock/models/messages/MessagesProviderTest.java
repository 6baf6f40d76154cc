/*
 * Tests MessagesProviderImpl against mocked ApiClient, ApiResponse and SharedPreferences. Each API
 * test stubs postJson for one path to return a task built by Task.getCompleted around the mocked
 * response. It stubs getJsonObject to hand back a prepared DTO, then asserts that the provider
 * returns that same instance. It also checks that the request body carried the expected fields,
 * using ArgumentMatcher. Invalid-argument tests wrap each call in a Runnable that waits on the
 * task, and they pass the offending parameter's name to assertThrowsIllegalArgument. Preference
 * tests cover one boolean key read with a default of true.
 */
package com.soltatro.spacerock.models.messages;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static com.soltatro.android.testing.Assertions.assertThrowsIllegalArgument;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.argThat;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class MessagesProviderTest extends MySpaceTestCase {
    @Mock
    private ApiClient apiClient;
    @Mock
    private ApiResponse response;
    @Mock
    private SharedPreferences preferences;
    @Mock
    private SharedPreferences.Editor editor;

    /**
     * Fresh page objects per test; assertSame against them shows that the provider returns the
     * parsed response object itself and does not build its own.
     */
    private ConversationSummaryPageDto summaries;
    private MessageGroupPageDto messageGroupPage;
    private ConversationParticipantSearchResultPageDto searchResultPage;

    private MessagesProvider target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // Mocks must be initialised before the provider is constructed, otherwise null
        // collaborators would be passed into MessagesProviderImpl.
        MockitoAnnotations.initMocks(this);

        summaries = new ConversationSummaryPageDto();
        messageGroupPage = new MessageGroupPageDto();
        searchResultPage = new ConversationParticipantSearchResultPageDto();
        target = new MessagesProviderImpl(apiClient, preferences);
    }

    /**
     * The Connections folder must map to the path messages/connections, with start and max sent in
     * a JSON body.
     */
    public void testGetConversationSummaries() {
        ConversationFolder folder = ConversationFolder.Connections;
        String path = "messages/connections";

        // The matcher accepts any body here, so the stub returns the response for both calls
        // below; the body is checked afterwards with verify.
        when(apiClient.postJson(eq(path), any(Object.class))).thenReturn(Task.getCompleted(ApiResponse.class, response));
        when(response.getJsonObject(ConversationSummaryPageDto.class)).thenReturn(summaries);

        ConversationSummaryPageDto actual = target.getConversationSummaries(folder, 5, 10).getValue();
        assertSame(summaries, actual);

        verify(apiClient).postJson(eq(path), argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object argument) {
                JsonObject data = (JsonObject)argument;
                return data.get("start").getAsInt() == 5 &&
                        data.get("max").getAsInt() == 10;
            }
        }));
        verify(response).getJsonObject(ConversationSummaryPageDto.class);

        // The result is not needed here, only the body this second call posts.
        target.getConversationSummaries(folder, 0, 10).waitForCompletion();

        // Verify expects exactly one matching call: the first call sent start 5, so only this
        // start-0 call can satisfy it, proving that a start of 0 is omitted from the body rather
        // than sent.
        verify(apiClient).postJson(eq(path), argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object argument) {
                JsonObject data = (JsonObject)argument;
                return !data.has("start");
            }
        }));
    }

    /**
     * A null folder and a max of 0 are both rejected; the start value 5 is valid in both cases, so
     * only the named argument is at fault.
     */
    public void testGetConversationSummariesInvalidArgs() {
        final ConversationFolder folder = ConversationFolder.Archive;

        assertThrowsIllegalArgument("folder", new Runnable() {
            @Override
            public void run() {
                target.getConversationSummaries(null, 5, 10).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("max", new Runnable() {
            @Override
            public void run() {
                target.getConversationSummaries(folder, 5, 0).waitForCompletion();
            }
        });
    }

    /**
     * getMessages(conversationId, lastItemId, count) posts to messages/get; all three values are
     * sent when lastItemId is nonzero.
     */
    public void testGetMessages() {
        String path = "messages/get";

        when(apiClient.postJson(eq(path), any(Object.class))).thenReturn(Task.getCompleted(ApiResponse.class, response));
        when(response.getJsonObject(MessageGroupPageDto.class)).thenReturn(messageGroupPage);

        MessageGroupPageDto actual = target.getMessages(1, 155, 10).getValue();
        assertSame(messageGroupPage, actual);

        verify(apiClient).postJson(eq(path), argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object argument) {
                JsonObject data = (JsonObject)argument;
                return data.get("lastItemId").getAsInt() == 155 &&
                        data.get("count").getAsInt() == 10 &&
                        data.get("conversationId").getAsInt() == 1;
            }
        }));

        // The same stub answers the second call, so the same page instance comes back again.
        actual = target.getMessages(1, 0, 10).getValue();
        assertSame(messageGroupPage, actual);

        // With lastItemId 0 the key is left out entirely, while count and conversationId are still
        // sent.
        verify(apiClient).postJson(eq(path), argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object argument) {
                JsonObject data = (JsonObject)argument;
                return !data.has("lastItemId") &&
                        data.get("count").getAsInt() == 10 &&
                        data.get("conversationId").getAsInt() == 1;
            }
        }));
    }

    /**
     * conversationId 0 and count 0 are each rejected; lastItemId stays nonzero so only the tested
     * argument is invalid.
     */
    public void testGetMessagesInvalidArgs() {
        assertThrowsIllegalArgument("conversationId", new Runnable() {
            @Override
            public void run() {
                target.getMessages(0, 1337, 10).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("count", new Runnable() {
            @Override
            public void run() {
                target.getMessages(5, 1337, 0).waitForCompletion();
            }
        });
    }

    /**
     * The reply to a send is parsed as a MessageGroupPageDto, the same type that getMessages
     * returns.
     */
    public void testSendMessage() {
        final UUID referenceId = UUID.randomUUID();
        String path = "messages/send";

        when(apiClient.postJson(eq(path), any(Object.class))).thenReturn(Task.getCompleted(ApiResponse.class, response));
        when(response.getJsonObject(MessageGroupPageDto.class)).thenReturn(messageGroupPage);

        MessageGroupPageDto actual = target.sendMessage(5, "hello world", referenceId).getValue();
        assertSame(messageGroupPage, actual);

        // referenceId is sent in string form, so it is compared with UUID.toString rather than as
        // a UUID.
        verify(apiClient).postJson(eq(path), argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object argument) {
                JsonObject data = (JsonObject)argument;
                return data.get("conversationId").getAsInt() == 5 &&
                        data.get("bodyText").getAsString().equals("hello world") &&
                        data.get("referenceId").getAsString().equals(referenceId.toString());
            }
        }));
    }

    /**
     * conversationId 0, a null or empty bodyText, and a null referenceId each fail with their own
     * parameter name.
     */
    public void testSendMessageInvalidArgs() {
        final UUID referenceId = UUID.randomUUID();

        assertThrowsIllegalArgument("conversationId", new Runnable() {
            @Override
            public void run() {
                target.sendMessage(0, "hello world", referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("bodyText", new Runnable() {
            @Override
            public void run() {
                target.sendMessage(5, null, referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("bodyText", new Runnable() {
            @Override
            public void run() {
                target.sendMessage(5, "", referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("referenceId", new Runnable() {
            @Override
            public void run() {
                target.sendMessage(5, "hello world", null).waitForCompletion();
            }
        });
    }

    /**
     * Only the path and the parse type are checked; the body posted for the query "test" is not
     * inspected.
     */
    public void testSearchForParticipants() {
        when(apiClient.postJson(eq("conversation/personlookup"), any(JsonObject.class))).thenReturn(Task.getCompleted(ApiResponse.class, response));
        when(response.getJsonObject(ConversationParticipantSearchResultPageDto.class)).thenReturn(searchResultPage);

        ConversationParticipantSearchResultPageDto actual = target.searchForParticipants("test").getValue();
        assertSame(searchResultPage, actual);

        verify(apiClient).postJson(eq("conversation/personlookup"), any(JsonObject.class));
        verify(response).getJsonObject(ConversationParticipantSearchResultPageDto.class);
    }

    /**
     * Unlike the other calls, this body is a CreateConversationRequestContract object rather than
     * a JsonObject, so the matcher casts to it and compares its fields directly.
     */
    public void testCreateConversation() {
        final List<Integer> participantIds = Arrays.asList(1, 2, 3);
        final UUID referenceId = UUID.randomUUID();
        String path = "messages/createconversation";

        when(apiClient.postJson(eq(path), any(Object.class))).thenReturn(Task.getCompleted(ApiResponse.class, response));
        when(response.getJsonObject(MessageGroupPageDto.class)).thenReturn(messageGroupPage);

        MessageGroupPageDto actual = target.createConversation(participantIds, "hello world", referenceId).getValue();
        assertSame(messageGroupPage, actual);

        verify(apiClient).postJson(eq(path), argThat(new ArgumentMatcher<CreateConversationRequestContract>() {
            @Override
            public boolean matches(Object argument) {
                CreateConversationRequestContract data = (CreateConversationRequestContract)argument;
                // containsAll ignores order and does not reject extra ids, so this checks only
                // that 1, 2 and 3 are present; referenceId is compared as a UUID here, not as a
                // string.
                return data.participants.containsAll(participantIds) &&
                        data.bodyText.equals("hello world") &&
                        data.referenceId.equals(referenceId);
            }
        }));
    }

    /**
     * participantIds is rejected when null or empty, bodyText when empty or null, and referenceId
     * when null.
     */
    public void testCreateConversationInvalidArgs() {
        final List<Integer> participantIds = Arrays.asList(1, 2, 3);
        final UUID referenceId = UUID.randomUUID();

        assertThrowsIllegalArgument("participantIds", new Runnable() {
            @Override
            public void run() {
                target.createConversation(null, "hello world", referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("participantIds", new Runnable() {
            @Override
            public void run() {
                target.createConversation(new ArrayList<Integer>(), "hello world", referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("bodyText", new Runnable() {
            @Override
            public void run() {
                target.createConversation(participantIds, "", referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("bodyText", new Runnable() {
            @Override
            public void run() {
                target.createConversation(participantIds, null, referenceId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("referenceId", new Runnable() {
            @Override
            public void run() {
                target.createConversation(participantIds, "hello world", null).waitForCompletion();
            }
        });
    }

    /**
     * The stub matcher returns the response only for a body with conversationId 1 and folder
     * Other, so a wrong request body gets no stubbed task.
     */
    public void testMoveConversationToFolder() {
        final ConversationFolder folder = ConversationFolder.Other;

        when(apiClient.postJson(eq("messages/move"), argThat(new ArgumentMatcher<Object>() {
            @Override
            public boolean matches(Object argument) {
                MoveConversationRequestContract request = (MoveConversationRequestContract)argument;
                return request.conversationId == 1 && request.folderCode == folder;
            }
        }))).thenReturn(Task.getCompleted(ApiResponse.class, response));

        // success true in the parsed DTO must surface as the task's boolean value.
        MoveConversationResponseDto moveResponse = new MoveConversationResponseDto();
        moveResponse.success = true;

        when(response.getJsonObject(MoveConversationResponseDto.class)).thenReturn(moveResponse);

        boolean result = target.moveConversationToFolder(1, folder).getValue();
        assertTrue(result);

        // The exact fields were already enforced by the stub matcher, so this verify only confirms
        // that one post to messages/move happened.
        verify(apiClient).postJson(eq("messages/move"), notNull(MoveConversationRequestContract.class));
        verify(response).getJsonObject(MoveConversationResponseDto.class);
    }

    /**
     * The provider must read the key with a default of true; restubbing the same call to false
     * then checks that the value is read again on each call and not cached.
     */
    public void testGetShouldShowOtherFolderDescription() {
        when(preferences.getBoolean("shouldShowOtherFolderDescription", true)).thenReturn(true);
        assertTrue(target.getShouldShowOtherFolderDescription().getValue());

        when(preferences.getBoolean("shouldShowOtherFolderDescription", true)).thenReturn(false);
        assertFalse(target.getShouldShowOtherFolderDescription().getValue());
    }

    public void testSetShouldShowOtherFolderDescription() {
        // putBoolean is stubbed to return the editor so that a chained call on its result does not
        // land on null; only the put is verified, not any commit or apply.
        when(preferences.edit()).thenReturn(editor);
        when(editor.putBoolean("shouldShowOtherFolderDescription", true)).thenReturn(editor);
        when(editor.putBoolean("shouldShowOtherFolderDescription", false)).thenReturn(editor);

        target.setShouldShowOtherFolderDescription(true).getValue();
        verify(editor).putBoolean("shouldShowOtherFolderDescription", true);

        target.setShouldShowOtherFolderDescription(false).getValue();
        verify(editor).putBoolean("shouldShowOtherFolderDescription", false);
    }

    /**
     * No parsing is stubbed for the typing response, so this test checks only the posted body.
     */
    public void testSendTypingIndicator() {
        when(apiClient.postJson(eq("messages/typing"), any(JsonObject.class))).thenReturn(Task.getCompleted(ApiResponse.class, response));

        target.sendTypingIndicator(1, 2).waitForCompletion();

        // The participantProfileId argument is sent under the JSON key profileId.
        verify(apiClient).postJson(eq("messages/typing"), argThat(new ArgumentMatcher<JsonObject>() {
            @Override
            public boolean matches(Object argument) {
                JsonObject request = (JsonObject)argument;
                return request.get("conversationId").getAsInt() == 1 &&
                        request.get("profileId").getAsInt() == 2;
            }
        }));
    }

    /**
     * Zero is rejected for either id; in each case the other id is set to 1, so only the named
     * argument is invalid.
     */
    public void testSendTypingIndicatorInvalidArgs() {
        assertThrowsIllegalArgument("conversationId", new Runnable() {
            @Override
            public void run() {
                int conversationId = 0;
                int participantProfileId = 1;
                target.sendTypingIndicator(conversationId, participantProfileId).waitForCompletion();
            }
        });

        assertThrowsIllegalArgument("participantProfileId", new Runnable() {
            @Override
            public void run() {
                int conversationId = 1;
                int participantProfileId = 0;
                target.sendTypingIndicator(conversationId, participantProfileId).waitForCompletion();
            }
        });
    }
}
