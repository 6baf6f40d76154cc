/*
 * Immutable request body for leaving a channel: the factory stores the client id and subscription,
 * and the constructor always fixes channel to the meta unsubscribe path.
 */
package com.soltatro.spacerock.models.realtime;

public class FayeUnsubscribeRequest {
    public final String channel;
    public final String clientId;
    public final String subscription;

    private FayeUnsubscribeRequest(String clientId, String subscription) {
        this.channel = "/meta/unsubscribe";
        this.clientId = clientId;
        this.subscription = subscription;
    }
    public static FayeUnsubscribeRequest newInstance(String clientId, String subscription) {
        return new FayeUnsubscribeRequest(clientId, subscription);
    }
}
