/*
 * Tests the Faye client's connection lifecycle, with its socket, socket factory, settings provider
 * and JSON serializer all replaced by mocks. setUp stubs the URL and the serializer, then builds
 * the client, whose constructor asks the factory for a socket and passes it a listener. The helper
 * methods capture that listener and feed it socket-open events and server reply strings, which
 * moves the client from Unconnected through Connecting to Connected. Each test then checks the
 * state, which request words reached send(), and which FayeClient.Listener callbacks fired.
 */
package com.soltatro.spacerock.models.realtime;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.isA;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.test.AndroidTestCase;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.core.GlobalsProvider;

import java.net.URI;

import org.mockito.ArgumentCaptor;
import org.mockito.Captor;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

/**
 * Drives FayeClientImpl through mocks. The socket listener is captured from the factory call, so
 * tests can play server replies.
 */
public class FayeClientTest extends AndroidTestCase {

    private String fayeUrl = "wss://alpha.chat-service.example/realtime";
    /**
     * Must equal the URI the client builds from getFayeUrl(), because the createClient stub
     * matches it with eq(); if they differ, the stub is skipped and the mock factory returns null
     * instead of webSocket.
     */
    private URI connectionUri;
    private FayeClient target;
    @Mock
    private GlobalsProvider globalsProvider;
    @Mock
    private WebSocketFactory webSocketFactory;
    @Mock
    private WebSocketClient webSocket;
    @Mock
    private JsonSerializer jsonSerializer;
    @Mock
    private FayeClient.Listener fayeListener;
    /**
     * Filled in by connectToWebSocket with the listener the client gave the factory during
     * construction, so tests can act as the socket.
     */
    @Captor
    ArgumentCaptor<WebSocketClient.Listener> webSocketListenerCaptor;

    /**
     * Its 60000 ms advice timeout starts a real ping timer whose first tick comes 60000 ms later.
     */
    private final String successfulHandshakeJson = "[{\"id\":\"1\",\"channel\":\"/meta/handshake\",\"successful\":true,\"version\":\"1.0\",\"supportedConnectionTypes\":[\"long-polling\",\"cross-origin-long-polling\",\"callback-polling\",\"websocket\",\"eventsource\",\"in-process\"],\"clientId\":\"bkxpe40efojyn09lhwac1bryklu1iq45b70\",\"advice\":{\"reconnect\":\"retry\",\"interval\":0,\"timeout\":60000}}]";
    private final String successfulConnectJson = "[{\"id\":\"2\",\"clientId\":\"bkxpe40efojyn09lhwac1bryklu1iq45b70\",\"channel\":\"/meta/connect\",\"successful\":true,\"advice\":{\"reconnect\":\"retry\",\"interval\":0,\"timeout\":60000}}]";
    private final String successfulSubscribeJson = "[{\"id\":\"3\",\"clientId\":\"bkxpe40efojyn09lhwac1bryklu1iq45b70\",\"channel\":\"/meta/subscribe\",\"successful\":true,\"subscription\":\"/profile_10829/conversations\"}]";
    private final String successfulUnsubscribeJson = "[{\"id\":\"4\",\"clientId\":\"bkxpe40efojyn09lhwac1bryklu1iq45b70\",\"channel\":\"/meta/unsubscribe\",\"successful\":true,\"subscription\":\"/profile_10829/conversations\"}]";
    /**
     * testDisconnect feeds this reply so the client returns to Unconnected and calls
     * disconnectedFromServer.
     */
    private final String successfulDisconnectJson = "[{\"id\":\"5\",\"clientId\":\"bkxpe40efojyn09lhwac1bryklu1iq45b70\",\"channel\":\"/meta/disconnect\",\"successful\":true}]";
    /**
     * Uses a non-meta channel whose data field is the string "data", which testDataMessage expects
     * to be passed unchanged to messageReceived.
     */
    private final String dataMessageJson = "[{\"channel\":\"/profile_10829/notifications\",\"data\":\"data\",\"ext\":{}}]";

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);

        when(globalsProvider.getFayeUrl()).thenReturn(fayeUrl);
        connectionUri = URI.create(fayeUrl);
        when(webSocketFactory.createClient(eq(connectionUri), any(WebSocketClient.Listener.class))).thenReturn(webSocket);

        // Each request type serializes to its own word, so send() checks tell the messages apart.
        doReturn("handshake").when(jsonSerializer).toJson(isA(FayeHandshakeRequest.class));
        doReturn("connect").when(jsonSerializer).toJson(isA(FayeConnectRequest.class));
        doReturn("subscribe").when(jsonSerializer).toJson(isA(FayeSubscribeRequest.class));
        doReturn("unsubscribe").when(jsonSerializer).toJson(isA(FayeUnsubscribeRequest.class));
        doReturn("disconnect").when(jsonSerializer).toJson(isA(FayeDisconnectRequest.class));

        // Construction makes exactly one createClient call, which both testConstructor and
        // connectToWebSocket verify.
        target = new FayeClientImpl(globalsProvider, webSocketFactory, jsonSerializer);
        target.setListener(fayeListener);
    }

    public void testConstructor() {
        verify(webSocketFactory).createClient(eq(connectionUri), any(WebSocketClient.Listener.class));
    }

    public void testGetSetListener() {
        target.setListener(null);
        assertNull(target.getListener());

        target.setListener(fayeListener);
        assertSame(fayeListener, target.getListener());
    }

    public void testHandshakeUnconnected() {
        when(webSocket.isConnected()).thenReturn(false);

        assertEquals(FayeClientState.Unconnected, target.getState());
        target.handshake();

        // With the socket closed, handshake only opens it; state stays Unconnected and nothing is
        // sent.
        assertEquals(FayeClientState.Unconnected, target.getState());
        verify(webSocket, times(1)).connect();
        verify(webSocket, times(0)).send(any(String.class));
    }

    public void testHandshakeConnecting() {
        when(webSocket.isConnected()).thenReturn(true);

        assertEquals(FayeClientState.Unconnected, target.getState());
        target.handshake();

        assertEquals(FayeClientState.Connecting, target.getState());
        verify(webSocket, times(0)).connect();
        verify(webSocket).send("handshake");
    }

    public void testHandshakeConnected() {
        // The successful handshake reply alone triggers the "connect" request and the
        // connectedToServer callback; the test makes no further call.
        completeHandshake();

        assertEquals(FayeClientState.Connected, target.getState());
        verify(webSocket).send("connect");
        verify(fayeListener).connectedToServer(target);
    }

    public void testConnectWhenUnconnected() {
        target.connect();
        verify(webSocket).connect();
    }

    public void testConnectWhenConnected() {
        completeHandshake();

        target.connect();
        // One connect comes from the handshake reply, the other from this call.
        verify(webSocket, times(2)).send("connect");
    }

    public void testSubscribeWhenUnconnected() throws Exception {
        target.subscribe("/channel", "token");
        target.subscribe("/channel2", "token");

        // While the client is Unconnected, subscribe requests are held back rather than sent.
        verify(webSocket, times(0)).send("subscribe");

        completeHandshake();

        // Both queued channels are sent once the handshake succeeds.
        verify(webSocket, times(2)).send("subscribe");
    }

    public void testSubscribeWhenConnected() {
        completeHandshake();

        // Once the client is Connected, each subscribe call sends its request at once, so one call
        // gives one send.
        target.subscribe("/channel", "token");
        verify(webSocket, times(1)).send("subscribe");
    }

    public void testUnsubscribe() {
        completeHandshake();

        // Unsubscribe is checked only after a completed handshake, where it sends one request.
        target.unsubscribe("/channel");
        verify(webSocket, times(1)).send("unsubscribe");
    }

    public void testDisconnect() {
        target.disconnect();
        // Before any handshake, disconnect sends nothing and state stays Unconnected.
        verify(webSocket, times(0)).send("disconnect");
        assertEquals(FayeClientState.Unconnected, target.getState());

        // The returned socket listener is kept so the server's disconnect reply can be delivered
        // after disconnect() is called.
        WebSocketClient.Listener handler = completeHandshake();

        target.disconnect();
        verify(webSocket, times(1)).send("disconnect");

        handler.onMessage(successfulDisconnectJson);
        // State changes only on the server's successful disconnect reply.
        assertEquals(FayeClientState.Unconnected, target.getState());
        verify(fayeListener).disconnectedFromServer(target);
    }

    public void testDataMessage() {
        WebSocketClient.Listener handler = completeHandshake();
        handler.onMessage(dataMessageJson);
        // The data field's value, not the whole message, reaches the listener.
        verify(fayeListener).messageReceived(target, "data");
    }

    /**
     * isConnected is false first so handshake() opens the socket, then true so the later handshake
     * sends.
     */
    private WebSocketClient.Listener connectToWebSocket() {
        // Verifying with the captor also confirms that construction made a single createClient
        // call, and it records the listener passed in that call.
        verify(webSocketFactory).createClient(eq(connectionUri), webSocketListenerCaptor.capture());
        when(webSocket.isConnected()).thenReturn(false);
        target.handshake();

        // At this point handshake() must have opened the socket exactly once, the default count
        // for verify.
        verify(webSocket).connect();
        when(webSocket.isConnected()).thenReturn(true);
        return webSocketListenerCaptor.getValue();
    }

    /**
     * Plays socket open then a successful server reply; leaves the client Connected with one
     * "connect" sent.
     */
    private WebSocketClient.Listener completeHandshake() {
        WebSocketClient.Listener listener = connectToWebSocket();
        // This simulates the socket opening. Because isConnected now returns true, the client
        // sends its pending handshake, which the next line checks.
        listener.onConnect();
        verify(webSocket).send("handshake");
        // A reply with successful set to true moves the client to Connected. It also makes the
        // client send "connect" and any subscriptions queued earlier, as
        // testSubscribeWhenUnconnected relies on.
        listener.onMessage(successfulHandshakeJson);
        return listener;
    }
}
