/*
 * Body of a Bayeux /meta/connect request for the websocket transport. FayeClientImpl serializes it
 * with the client id from the last successful handshake and sends it.
 */
package com.soltatro.spacerock.models.realtime;

public class FayeConnectRequest {

    public final String channel;
    public final String connectionType;
    public final String clientId;

    private FayeConnectRequest(String clientId) {
        channel = "/meta/connect";
        connectionType = "websocket";
        this.clientId = clientId;
    }

    public static FayeConnectRequest newInstance(String clientId) {
        return new FayeConnectRequest(clientId);
    }
}
