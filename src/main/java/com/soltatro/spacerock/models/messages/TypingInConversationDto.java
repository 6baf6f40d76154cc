/*
 * Typing notification whose only field is the nested author of whoever is typing in a
 * conversation.
 */
package com.soltatro.spacerock.models.messages;

public class TypingInConversationDto {
    public class TypingInConversationAuthorDto {
        public String fullName;
        public int profileId;
        public String profileEntityKeyText;
        public String profileImageUri;
    }

    public TypingInConversationAuthorDto author;
}
