/*
 * Contract for a Faye client: callers set a Listener, then connect, subscribe and unsubscribe by
 * channel name, and the Listener hears server connect and disconnect events plus each data payload
 * as text.
 */
package com.soltatro.spacerock.models.realtime;

public interface FayeClient {

    public void connect();
    public void disconnect();
    public FayeClient.Listener getListener();
    public FayeClientState getState();
    public void handshake();
    public void setListener(Listener l);
    public void subscribe(String channel, String subscriptionToken);
    public void unsubscribe(String channel);

    public interface Listener {
        public void connectedToServer(FayeClient source);
        public void disconnectedFromServer(FayeClient source);
        public void messageReceived(FayeClient source, String data);
    }
}
