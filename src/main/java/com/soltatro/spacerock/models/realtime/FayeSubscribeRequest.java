/*
 * Body of a Bayeux /meta/subscribe request. It holds the clientId from the last handshake, the
 * channel to join in subscription, and the caller's token nested in an ext object as
 * subscriptionToken. FayeClientImpl builds it through newInstance and serializes it with
 * JsonSerializer before sending it on the socket.
 */
package com.soltatro.spacerock.models.realtime;

public class FayeSubscribeRequest {

    public final String channel;
    public final String clientId;
    public final String subscription;
    public final ExtensionData ext;

    private FayeSubscribeRequest(String clientId, String subscription, String token) {
        channel = "/meta/subscribe";
        this.clientId = clientId;
        this.subscription = subscription;
        this.ext = new ExtensionData(token);
    }

    public static FayeSubscribeRequest newInstance(String clientId, String subscription, String token) {
        return new FayeSubscribeRequest(clientId, subscription, token);
    }

    class ExtensionData {
        public final String subscriptionToken;
        public ExtensionData(String token) {
            this.subscriptionToken = token;
        }
    }
}
