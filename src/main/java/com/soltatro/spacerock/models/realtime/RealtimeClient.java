/*
 * Contract for in-process publish and subscribe by event type: handlers registered for a type
 * receive broadcast data, and addListener returns the wrapper that removeListener needs to
 * unregister them.
 */
package com.soltatro.spacerock.models.realtime;

import com.soltatro.android.threading.Task;

public interface RealtimeClient {

    public interface Listener {
        void onMessageReceived(String eventData);
    }

    Task<Void> broadcast(final RealtimeEventType eventType, final String data);
    <T> Listener addListener(final RealtimeEventType eventType, final Class<T> type, final RealtimeMessageHandler<T> handler);
    boolean removeListener(RealtimeEventType eventType, Listener listener);
}
