/*
 * Body of a Bayeux /meta/disconnect request for the websocket transport. FayeClientImpl sends it
 * only while Connected, using the client id from the last handshake.
 */
package com.soltatro.spacerock.models.realtime;

public class FayeDisconnectRequest {

    public final String channel;
    public final String connectionType;
    public final String clientId;

    private FayeDisconnectRequest(String clientId) {
        channel = "/meta/disconnect";
        connectionType = "websocket";
        this.clientId = clientId;
    }

    public static FayeDisconnectRequest newInstance(String clientId) {
        return new FayeDisconnectRequest(clientId);
    }
}
