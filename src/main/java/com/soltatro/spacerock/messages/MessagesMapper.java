/*
 * Converts server DTOs into view models for conversation summaries, conversation items and
 * participant search results. It also builds an updated summary from an existing one and an
 * incoming update.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultDto;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.messages.ConversationSummaryDto;
import com.soltatro.spacerock.models.messages.ConversationUpdateDto;
import com.soltatro.spacerock.models.messages.MessageGroupPageDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;

import java.util.List;

public interface MessagesMapper {
    ConversationSummaryViewModel map(ConversationSummaryDto from);

    /**
     * MessagesMapperImpl returns a new summary and leaves existing unchanged.
     */
    ConversationSummaryViewModel updateConversationSummary(ConversationUpdateDto from,
            ConversationSummaryViewModel existing);

    ConversationSummaryViewModel updateConversationSummary(NewConversationItemDto from,
            ConversationSummaryViewModel existing);

    /**
     * Flattens a page of message groups into one item list.
     */
    List<ConversationItemViewModel> map(MessageGroupPageDto from);

    ConversationItemViewModel map(NewConversationItemDto from);

    List<ConversationParticipantSearchResultViewModel>
            map(ConversationParticipantSearchResultPageDto from);

    ConversationParticipantSearchResultViewModel
            map(ConversationParticipantSearchResultDto from);
}
