/*
 * Builds a NotificationDto field by field from a Gson JSON object. Scalar fields are read directly
 * from the tree. Nested profiles and enum values are re-serialized to text and parsed by the
 * injected JsonSerializer. The optional resource and data elements are handed to the type-specific
 * resource and data deserializers, keyed by the already-decoded resourceType and notificationType.
 */
package com.soltatro.spacerock.models.notifications;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.notifications.NotificationResourceType;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

final class NotificationDtoJsonDeserializerImpl implements NotificationDtoJsonDeserializer {

    private final JsonSerializer serializer;
    private final NotificationResourceDeserializer resourceDeserializer;
    private final NotificationDataDeserializer dataDeserializer;

    @Inject
    public NotificationDtoJsonDeserializerImpl(JsonSerializer serializer,
                                               NotificationResourceDeserializer resourceDeserializer,
                                               NotificationDataDeserializer dataDeserializer) {
        this.resourceDeserializer = resourceDeserializer;
        this.serializer = serializer;
        this.dataDeserializer = dataDeserializer;
    }

    @Override
    public NotificationDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
        NotificationDto notification = new NotificationDto();
        // These keys are required. JsonObject.get returns null for an absent key, so the following
        // getAs call throws NullPointerException.
        notification.id = obj.get("id").getAsString();
        notification.notificationType = serializer.fromJson(obj.get("notificationType").getAsString(), NotificationType.class);
        notification.previouslyViewed = obj.get("previouslyViewed").getAsBoolean();
        // toString turns the element back into JSON text so the serializer can map it onto
        // ProfileDto.
        notification.resourceOwner = serializer.fromJson(obj.get("resourceOwner").toString(), ProfileDto.class);
        notification.resourceType = serializer.fromJson(obj.get("resourceType").getAsString(), NotificationResourceType.class);
        notification.subjects = serializer.fromJson(obj.get("subjects").toString(), ProfileDto[].class);
        notification.renderTime = obj.get("renderTime").getAsInt();
        // Joda parses an ISO-8601 string and throws IllegalArgumentException on other formats.
        notification.publishDate = DateTime.parse(obj.get("publishDate").getAsString());

        // This runs after resourceType and notificationType are set, because both select the
        // target class below. Only an absent key skips this step. An explicit JSON null is a
        // JsonNull element and is still passed on as the text "null".
        JsonElement resource = obj.get("resource");
        if (resource != null) {
            notification.resource = resourceDeserializer.deserialize(notification.resourceType, resource.toString());
        }
        JsonElement data = obj.get("data");
        if (data != null) {
            // The result is null when the type has no data mapping.
            notification.data = dataDeserializer.deserialize(notification.notificationType, data.toString());
        }
        return notification;

    }
}
