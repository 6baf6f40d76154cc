/*
 * Callback that receives a message the realtime client has already deserialized into T.
 */
package com.soltatro.spacerock.models.realtime;

public interface RealtimeMessageHandler<T> {
    void handleMessage(T message);
}
