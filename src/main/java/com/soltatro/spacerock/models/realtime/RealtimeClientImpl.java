/*
 * Dispatches broadcast strings to handlers kept per event type. addListener wraps each typed
 * handler in a Listener that deserializes the string with the injected JsonSerializer before
 * calling it. broadcast then runs every listener for that type inside a Task on the MAIN_LOOP
 * execution locale. The map is synchronized and each per-type list is copy-on-write, so listeners
 * can be added or removed while a broadcast iterates.
 */
package com.soltatro.spacerock.models.realtime;

import android.util.Log;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealtimeClientImpl implements RealtimeClient {

    private static final String TAG = "RealtimeClientImpl";
    private JsonSerializer serializer;
    /**
     * A type's list is created on its first addListener and is never taken out of the map, even
     * once it is empty.
     */
    private Map<RealtimeEventType, List<Listener>> listenersMap;

    @Inject
    public RealtimeClientImpl(JsonSerializer serializer) {
        this.serializer = serializer;
        this.listenersMap = Collections.synchronizedMap(new HashMap<RealtimeEventType, List<Listener>>());
    }

    @Override
    public Task<Void> broadcast(final RealtimeEventType eventType, final String data) {
        // The list is looked up inside the task, so listeners added after this call but before the
        // task runs are also reached.
        return Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
            @Override
            public Void run() {
                List<Listener> listeners = listenersMap.get(eventType);
                if (listeners != null) {
                    for (Listener listener : listeners) {
                        try {
                            listener.onMessageReceived(data);
                        }
                        catch (Exception e) {
                            // A failing listener is logged and skipped so later listeners still
                            // get the data; errors thrown while deserializing also end up here.
                            Log.e(TAG, "Error on realtime client handler", e);
                        }
                    }
                }
                return null;
            }
        });
    }

    @Override
    public <T> Listener addListener(final RealtimeEventType eventType, final Class<T> type, final RealtimeMessageHandler<T> handler) {
        List<Listener> listeners;

        Listener listener = new Listener() {
            @Override
            public void onMessageReceived(String eventData) {
                // Parsing happens inside each wrapper, so two listeners for one type each parse
                // the same string on every broadcast.
                handler.handleMessage(serializer.fromJson(eventData, type));
            }
        };

        // Get-or-create must be atomic, or two concurrent first registrations could each put a
        // fresh list and one listener would be lost.
        synchronized (listenersMap) {
            listeners = listenersMap.get(eventType);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<Listener>();
                listenersMap.put(eventType, listeners);
            }
        }

        // The add runs outside the lock because CopyOnWriteArrayList handles concurrent writes
        // itself.
        listeners.add(listener);
        return listener;
    }

    @Override
    public boolean removeListener(RealtimeEventType eventType, Listener listener) {
        List<Listener> listeners = listenersMap.get(eventType);
        // An unknown type gives false. Matching is by identity, since the anonymous Listener does
        // not override equals.
        return listeners != null ? listeners.remove(listener) : false;
    }
}
