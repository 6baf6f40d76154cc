/*
 * Package-private request body listing participant ids, a reference UUID and opening message text.
 */
package com.soltatro.spacerock.models.messages;

import java.util.List;
import java.util.UUID;

class CreateConversationRequestContract {
    public List<Integer> participants;
    public UUID referenceId;
    public String bodyText;
}
