/*
 * Holds one conversation's summary as public fields with no logic; the test fills them from JSON
 * keys of the same names.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.joda.time.DateTime;

public class ConversationSummaryDto {
    public int conversationId;
    public DateTime lastUpdated;
    public String lastMessage;
    public int lastItemId;
    public int unseenCount;
    public ProfileDto[] participants;
}
