/*
 * Builds WebSocketClient instances directly, with nothing cached.
 */
package com.soltatro.spacerock.models.realtime;

import java.net.URI;
import java.util.ArrayList;

public class WebSocketFactoryImpl implements WebSocketFactory {

    @Override
    public WebSocketClient createClient(URI uri, WebSocketClient.Listener listener) {
        // Each call returns a new client with a fresh empty list as its third argument.
        return new WebSocketClient(uri, listener, new ArrayList<>());
    }
}
