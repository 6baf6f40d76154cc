/*
 * Bound in RealtimeModule so that callers obtain WebSocketClient instances through injection.
 */
package com.soltatro.spacerock.models.realtime;

import java.net.URI;

public interface WebSocketFactory {

    WebSocketClient createClient(URI uri, WebSocketClient.Listener listener);
}
