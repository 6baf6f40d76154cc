/*
 * Picks the handler for an incoming push payload. resolveMessageType reads the "type" string from
 * the Bundle and converts it with JsonSerializer, falling back to BroadcastNotification when the
 * key is absent. getStrategy then looks that type up in the injected map.
 */
package com.soltatro.spacerock.models.gcm;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;

import java.util.Map;

final class GcmHandlerStrategyFactoryImpl implements GcmHandlerStrategyFactory {

    private final Map<GcmMessageType, GcmHandlerStrategy> strategyMap;
    private final JsonSerializer serializer;

    @Inject
    public GcmHandlerStrategyFactoryImpl(Map<GcmMessageType, GcmHandlerStrategy> strategyMap, JsonSerializer serializer) {

        this.strategyMap = strategyMap;
        this.serializer = serializer;
    }

    public GcmMessageType resolveMessageType(Bundle message) {
        GcmMessageType messageType;
        String messageTypeKey = message.getString("type");
        if (messageTypeKey != null)
            messageType = serializer.fromJson(messageTypeKey, GcmMessageType.class);
        else
            messageType = GcmMessageType.BroadcastNotification;
        return messageType;
    }

    public GcmHandlerStrategy getStrategy(GcmMessageType messageType) {
        // A type with no bound strategy, such as Notification in GcmModelsModule, gets null from
        // the map.
        return strategyMap.get(messageType);
    }
}
