/*
 * Implements MessagesProvider by posting JSON bodies to relative API paths through ApiClient and
 * mapping each ApiResponse into the type the caller asked for. Every network method validates its
 * arguments first and throws IllegalArgumentException synchronously, before any request is made.
 * It then builds a body, calls postJson and attaches a continuation that reads the response. The
 * two other-folder-description methods instead read or write one SharedPreferences flag and return
 * an already completed Task.
 */
package com.soltatro.spacerock.models.messages;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class MessagesProviderImpl implements MessagesProvider
{
    /**
     * Used by every network method to post its request.
     */
    private final ApiClient apiClient;
    /**
     * Holds only the folder-description flag stored under
     * PROPERTY_SHOULD_SHOW_OTHER_FOLDER_DESCRIPTION.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Key shared by the getter and setter below; renaming it leaves any value saved under the old
     * key unread.
     */
    static final String PROPERTY_SHOULD_SHOW_OTHER_FOLDER_DESCRIPTION = "shouldShowOtherFolderDescription";

    /**
     * Guice supplies both dependencies; MessagesModelsModule binds this class as the
     * MessagesProvider.
     */
    @Inject
    public MessagesProviderImpl(ApiClient apiClient, SharedPreferences sharedPreferences)
    {
        this.apiClient = apiClient;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public Task<ConversationSummaryPageDto> getConversationSummaries(ConversationFolder folder, int startConversationId, int max)
    {
        if (folder == null)
            throw new IllegalArgumentException("The argument folder is required.");
        if (max <= 0)
            throw new IllegalArgumentException("The argument max must be greater than zero.");

        final String url = "messages/" + folder.toString().toLowerCase(Locale.ENGLISH);
        final JsonObject data = new JsonObject();
        // start is sent only when positive, so 0 asks for the first page: start 0 with max 20
        // sends {"max":20}, while start 57 sends {"start":57,"max":20}.
        if (startConversationId > 0)
            data.addProperty("start", startConversationId);
        data.addProperty("max", max);

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ConversationSummaryPageDto.class, new ContinuationLogic<ApiResponse, ConversationSummaryPageDto>()
        {
            @Override
            public ConversationSummaryPageDto run(Task<ApiResponse> antecedent)
            {
                // getValue() is the ApiResponse of the request; getJsonObject maps its body onto
                // the summary page DTO.
                return antecedent.getValue().getJsonObject(ConversationSummaryPageDto.class);
            }
        });
    }

    @Override
    public Task<MessageGroupPageDto> getMessages(int conversationId, int lastItemId, int count)
    {
        if (conversationId <= 0)
            throw new IllegalArgumentException("The argument conversationId must be greater than 0");
        if (count <= 0)
            throw new IllegalArgumentException("The argument count must be greater than 0");

        String url = "messages/get";
        final JsonObject data = new JsonObject();
        data.addProperty("conversationId", conversationId);
        // Same paging rule as the summaries: conversationId 5, lastItemId 0, count 30 sends
        // {"conversationId":5,"count":30}, and any positive lastItemId adds that key.
        if (lastItemId > 0)
            data.addProperty("lastItemId", lastItemId);
        data.addProperty("count", count);

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, MessageGroupPageDto.class, new ContinuationLogic<ApiResponse, MessageGroupPageDto>()
        {
            @Override
            public MessageGroupPageDto run(Task<ApiResponse> antecedent)
            {
                return antecedent.getValue().getJsonObject(MessageGroupPageDto.class);
            }
        });
    }

    @Override
    public Task<MessageGroupPageDto> sendMessage(int conversationId, String message, UUID referenceId)
    {
        if (conversationId <= 0)
            throw new IllegalArgumentException("The argument conversationId must be greater than 0");
        if (StringUtils.isNullOrEmpty(message))
            throw new IllegalArgumentException("The argument bodyText must not be null or empty");
        if (referenceId == null)
            throw new IllegalArgumentException("The argument referenceId must not be null.");

        String url = "messages/send";
        final JsonObject data = new JsonObject();
        data.addProperty("conversationId", conversationId);
        data.addProperty("bodyText", message);
        // The UUID is sent as its hyphenated text form, not as a nested object.
        data.addProperty("referenceId", referenceId.toString());

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, MessageGroupPageDto.class, new ContinuationLogic<ApiResponse, MessageGroupPageDto>()
        {
            @Override
            public MessageGroupPageDto run(Task<ApiResponse> antecedent)
            {
                return antecedent.getValue().getJsonObject(MessageGroupPageDto.class);
            }
        });
    }

    @Override
    public Task<MessageGroupPageDto> createConversation(List<Integer> participantIds, String message, UUID referenceId)
    {
        // At least one participant is required; duplicate or non-positive ids are not checked
        // here.
        if (participantIds == null || participantIds.isEmpty())
            throw new IllegalArgumentException("The argument participantIds must be null and not empty");
        if (StringUtils.isNullOrEmpty(message))
            throw new IllegalArgumentException("The argument bodyText must not be null or empty");
        if (referenceId == null)
            throw new IllegalArgumentException("The argument referenceId must not be null.");

        String url = "messages/createconversation";
        // Unlike the other calls, the body is a typed contract object rather than a JsonObject, so
        // its JSON shape follows that class's fields, including how the UUID and list are written.
        final CreateConversationRequestContract data = new CreateConversationRequestContract();
        data.participants = participantIds;
        data.bodyText = message;
        data.referenceId = referenceId;

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, MessageGroupPageDto.class, new ContinuationLogic<ApiResponse, MessageGroupPageDto>()
        {
            @Override
            public MessageGroupPageDto run(Task<ApiResponse> antecedent)
            {
                return antecedent.getValue().getJsonObject(MessageGroupPageDto.class);
            }
        });
    }

    @Override
    public Task<ConversationParticipantSearchResultPageDto> searchForParticipants(String searchTerm)
    {
        if (StringUtils.isNullOrEmpty(searchTerm))
            throw new IllegalArgumentException("The argument query must not be null or empty");

        final String url = "conversation/personlookup";
        final JsonObject data = new JsonObject();
        data.addProperty("query", searchTerm);

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, ConversationParticipantSearchResultPageDto.class, new ContinuationLogic<ApiResponse, ConversationParticipantSearchResultPageDto>()
        {
            @Override
            public ConversationParticipantSearchResultPageDto run(Task<ApiResponse> antecedent)
            {
                return antecedent.getValue().getJsonObject(ConversationParticipantSearchResultPageDto.class);
            }
        });
    }

    @Override
    public Task<Boolean> moveConversationToFolder(int conversationId, ConversationFolder folder)
    {
        // Only zero is rejected; a negative id passes here, whereas getMessages and sendMessage
        // require a positive id.
        if (conversationId == 0)
            throw new IllegalArgumentException("The argument conversationId must be non-zero");
        if (folder == null)
            throw new IllegalArgumentException("The argument folder must not be null");

        final String url = "messages/move";
        MoveConversationRequestContract data = new MoveConversationRequestContract(conversationId, folder);

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD,  Boolean.class, new ContinuationLogic<ApiResponse, Boolean>()
        {
            @Override
            public Boolean run(Task<ApiResponse> antecedent)
            {
                // Only the success flag reaches the caller; the rest of the
                // MoveConversationResponseDto is dropped.
                return antecedent.getValue().getJsonObject(MoveConversationResponseDto.class).success;
            }
        });
    }

    @Override
    public Task<Void> sendTypingIndicator(int conversationId, int participantProfileId)
    {
        if (conversationId == 0)
            throw new IllegalArgumentException("The argument conversationId must be non-zero");
        // As with conversationId, only zero is rejected, so negative profile ids are still posted.
        if (participantProfileId == 0)
            throw new IllegalArgumentException("The argument participantProfileId must be non-zero");

        final String url = "messages/typing";
        final JsonObject data = new JsonObject();
        data.addProperty("profileId", participantProfileId);
        data.addProperty("conversationId", conversationId);

        return apiClient.postJson(url, data).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<ApiResponse, Void>()
        {
            @Override
            public Void run(Task<ApiResponse> antecedent)
            {
                // No response body is read; the continuation calls assertNotFaulted on the request
                // task and otherwise completes with null.
                antecedent.assertNotFaulted();
                return null;
            }
        });
    }

    @Override
    public Task<Boolean> getShouldShowOtherFolderDescription()
    {
        // Defaults to true when the key was never written, so the description shows until false is
        // stored.
        boolean shouldShowMessage = sharedPreferences.getBoolean(PROPERTY_SHOULD_SHOW_OTHER_FOLDER_DESCRIPTION, true);
        // The read happens synchronously on the caller's thread; the returned Task is already
        // completed.
        return Task.getCompleted(Boolean.class, shouldShowMessage);
    }

    @Override
    public Task<Void> setShouldShowOtherFolderDescription(boolean shouldShowMessage)
    {
        // commit() writes synchronously before the completed Task is returned, so a following
        // getShouldShowOtherFolderDescription sees the new value.
        sharedPreferences.edit().putBoolean(PROPERTY_SHOULD_SHOW_OTHER_FOLDER_DESCRIPTION, shouldShowMessage).commit();
        return Task.getCompleted(Void.class, null);
    }
}
