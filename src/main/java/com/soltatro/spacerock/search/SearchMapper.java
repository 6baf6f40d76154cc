/*
 * Turns a search results page or a conversation participant page into result row view models at
 * the requested entity detail level.
 */
package com.soltatro.spacerock.search;

import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.search.SearchResultsDto;

import java.util.List;

interface SearchMapper {
    List<ResultItemViewModel> map(SearchResultsDto dtos, EntityDetailLevel detailLevel);
    List<ResultItemViewModel> map(ConversationParticipantSearchResultPageDto dtos, EntityDetailLevel detailLevel);
}
