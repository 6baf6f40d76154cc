package com.soltatro.spacerock.models.gcm;

/**
 * Payload of a NewMessage GCM message. Field names must match the JSON keys.
 */
public class GcmNewMessageDto {

    /** The full name of the author of the message. */
    @SuppressWarnings("unused") //DTO
    public String authorFullName;

    /** The image url of the author of the message. */
    @SuppressWarnings("unused") //DTO
    public String authorImageUrl;

    /** The message text. */
    @SuppressWarnings("unused") //DTO
    public String message;

    /** Unique identifier of the conversation the message belongs to. */
    @SuppressWarnings("unused") //DTO
    public int conversationId;
}
