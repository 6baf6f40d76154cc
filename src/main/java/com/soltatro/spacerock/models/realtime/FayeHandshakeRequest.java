/*
 * Body of the first Bayeux request on a fresh socket. It offers only the websocket transport,
 * states protocol versions and carries no client id, since the reply supplies one.
 */
package com.soltatro.spacerock.models.realtime;

public class FayeHandshakeRequest {

    public final String channel;
    public final String[] supportedConnectionTypes;
    public final String minimumVersion;
    public final String version;

    public FayeHandshakeRequest() {
        channel = "/meta/handshake";
        supportedConnectionTypes = new String[] { "websocket" };
        minimumVersion = "1.0beta";
        version = "1.0";
    }

    public static FayeHandshakeRequest newInstance() {
        return new FayeHandshakeRequest();
    }
}
