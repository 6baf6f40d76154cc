/*
 * Pairs one page of conversation summaries with count metadata, as plain public fields with no
 * logic.
 */
package com.soltatro.spacerock.models.messages;

public class ConversationSummaryPageDto {

    public ConversationCountsDto metadata;

    public ConversationSummaryDto[] items;
}
