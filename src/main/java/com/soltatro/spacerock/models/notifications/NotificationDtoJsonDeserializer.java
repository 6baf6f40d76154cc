/*
 * Gson deserializer contract for building NotificationDto from JSON.
 */
package com.soltatro.spacerock.models.notifications;

import com.google.gson.JsonDeserializer;

public interface NotificationDtoJsonDeserializer extends JsonDeserializer<NotificationDto> {
}
