/*
 * Asynchronous contract for the messaging feature covering conversation listing, reading, sending,
 * creating, participant search, folder moves, typing notices and one display preference. Each
 * method returns a Task that completes with its result, so callers chain work on it instead of
 * blocking.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.android.threading.Task;

import java.util.List;
import java.util.UUID;

public interface MessagesProvider
{
    Task<ConversationSummaryPageDto> getConversationSummaries(ConversationFolder folder, int start, int max);
    Task<MessageGroupPageDto> getMessages(int conversationId, int start, int count);
    /**
     * referenceId is a caller-chosen UUID sent with the text; sendMessage and createConversation
     * return the same page type as getMessages.
     */
    Task<MessageGroupPageDto> sendMessage(int conversationId, String message, UUID referenceId);
    Task<MessageGroupPageDto> createConversation(List<Integer> participantIds, String message, UUID referenceId);
    Task<ConversationParticipantSearchResultPageDto> searchForParticipants(String searchTerm);
    Task<Boolean> moveConversationToFolder(int conversationId, ConversationFolder folder);
    Task<Void> sendTypingIndicator(int conversationId, int participantProfileId);
    Task<Boolean> getShouldShowOtherFolderDescription();
    Task<Void> setShouldShowOtherFolderDescription(boolean shouldShowMessage);
}
