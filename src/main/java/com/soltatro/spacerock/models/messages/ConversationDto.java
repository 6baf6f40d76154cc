/*
 * One conversation read from JSON, with its ids, Joda timestamps, folder and participant profiles.
 */
package com.soltatro.spacerock.models.messages;

import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.joda.time.DateTime;

public class ConversationDto {

    public int conversationId;

    public int itemsQuantity;

    public int lastItemId;

    public boolean mutedIndicator;

    public DateTime createdDateTimeOffset;

    public DateTime lastModifiedDateTimeOffset;

    public ConversationFolder folderName;

    /**
     * Read from the JSON rather than counted, so it can differ from participants.length, as in the
     * test where it is 2 against 1 entry.
     */
    public int participantQuantity;

    public ProfileDto[] mostRecentlyActiveParticipants;

    public ProfileDto[] participants;

}
