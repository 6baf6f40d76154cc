package com.soltatro.spacerock.models.realtime;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A websocket connection to one URI that reports its events to a Listener. Built on the
 * Java-WebSocket library; each connect opens a new socket, so the client can connect again after
 * a disconnect or a drop. Listener methods are called on the socket's own thread.
 */
public class WebSocketClient {

    /**
     * Receives the events of a WebSocketClient.
     */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    private final Listener listener;
    private final Map<String, String> extraHeaders = new HashMap<String, String>();

    /**
     * The open or opening socket; null before the first connect and after disconnect. Events of
     * any earlier socket are not reported.
     */
    private org.java_websocket.client.WebSocketClient socket;

    /**
     * @param uri The ws:// or wss:// address to connect to.
     * @param listener Receives the connection's events.
     * @param extraHeaders Headers added to the opening HTTP request.
     */
    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        for (BasicNameValuePair header : extraHeaders) {
            this.extraHeaders.put(header.getName(), header.getValue());
        }
    }

    /**
     * @return True while the socket is open.
     */
    public synchronized boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    /**
     * Starts opening a new socket, closing any earlier one. Returns at once; onConnect follows
     * when the socket is open, onError or onDisconnect when it fails.
     */
    public synchronized void connect() {
        disconnect();
        socket = new Socket(uri, extraHeaders);
        socket.connect();
    }

    /**
     * Closes the socket. The close is not reported to the listener.
     */
    public synchronized void disconnect() {
        if (socket != null) {
            org.java_websocket.client.WebSocketClient closing = socket;
            socket = null;
            closing.close();
        }
    }

    /**
     * Sends a text message.
     *
     * @throws org.java_websocket.exceptions.WebsocketNotConnectedException if the socket is not
     *             open.
     */
    public synchronized void send(String message) {
        if (socket == null) {
            throw new IllegalStateException("The websocket is not connected.");
        }
        socket.send(message);
    }

    private synchronized boolean isCurrent(org.java_websocket.client.WebSocketClient candidate) {
        return candidate == socket;
    }

    /**
     * One socket's connection; it forwards its events while it is the client's current socket.
     */
    private class Socket extends org.java_websocket.client.WebSocketClient {

        Socket(URI serverUri, Map<String, String> headers) {
            super(serverUri, headers);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            if (isCurrent(this)) {
                listener.onConnect();
            }
        }

        @Override
        public void onMessage(String message) {
            if (isCurrent(this)) {
                listener.onMessage(message);
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (isCurrent(this)) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (isCurrent(this)) {
                listener.onDisconnect(code, reason);
            }
        }

        @Override
        public void onError(Exception error) {
            if (isCurrent(this)) {
                listener.onError(error);
            }
        }
    }
}
