/*
 * Holds one search-result row: profile id, display name and an image URL that may be null.
 */
package com.soltatro.spacerock.messages;

import com.soltatro.android.mvvm.ThinViewModel;

public class ConversationParticipantSearchResultViewModel implements ThinViewModel{
    private static final long serialVersionUID = 1L;

    public int profileId;
    public String participantName;
    public String participantImageUrl;
}
