/*
 * Author details of a conversation item, filled from JSON by field name.
 */
package com.soltatro.spacerock.models.messages;

public class NewConversationItemAuthorDto {
    public String userName;
    public String fullName;
    public String profile140x140ImageUri;
    public int profileId;
}
