/*
 * One profile returned by a conversation participant search, with its id, entity key, full name,
 * image URL and connected flag.
 */
package com.soltatro.spacerock.models.messages;

import java.io.Serializable;

public class ConversationParticipantSearchResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public int profileId;

    public String fullName;

    public String profileImage;

    public boolean connected;

    public String entityKey;

}
