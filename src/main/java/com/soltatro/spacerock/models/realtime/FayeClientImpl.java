/*
 * Keeps a Faye (Bayeux) session over one WebSocketClient made at construction. Opening the socket
 * triggers a handshake. A successful handshake reply stores the client id, sends /meta/connect,
 * starts a ping timer and sends the queued subscriptions. Each incoming text frame is parsed as a
 * JSON array, and each message in it is routed by its channel field; any non-meta channel goes to
 * the Listener as data. Subscriptions made before the state is Connected wait in a pending map,
 * while sent ones sit in an active map so they can be replayed after a new handshake. Socket
 * errors, socket drops and failed opens all go through scheduleReconnect, which retries on a
 * java.util.Timer thread with a growing delay guarded by reconnectTimerSync.
 */
package com.soltatro.spacerock.models.realtime;

import android.util.Log;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.spacerock.models.core.GlobalsProvider;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FayeClientImpl implements FayeClient {

    private static final String TAG = "FayeClient";
    /**
     * Values of the reconnect field in server advice. handleAdvice acts only on handshake, and a
     * missing field reads as retry.
     */
    private static final String ADVICE_RETRY = "retry";
    private static final String ADVICE_HANDSHAKE = "handshake";
    private static final String ADVICE_NONE = "none";

    // Minimum delay between each reconnect attempt
    private static final int RECONNECT_DELAY_DEFAULT_MS = 1000;

    // Maximum delay between each reconnect attempt
    private static final int RECONNECT_DELAY_MAX_MS = 30000;

    // Falloff / ramp up factor in reconnecting
    private static final double RECONNECT_DELAY_BACKOFF = 1.5;

    /**
     * Bayeux meta channels that parseFayeMessage matches incoming channel fields against; any
     * other channel is treated as a data message.
     */
    private static final String HANDSHAKE_CHANNEL = "/meta/handshake";
    private static final String CONNECT_CHANNEL = "/meta/connect";
    private static final String DISCONNECT_CHANNEL = "/meta/disconnect";
    private static final String SUBSCRIBE_CHANNEL = "/meta/subscribe";
    private static final String UNSUBSCRIBE_CHANNEL = "/meta/unsubscribe";

    private final String fayeUrl;
    private JsonSerializer jsonSerializer;
    /**
     * Set from a successful handshake reply and sent in connect, subscribe, unsubscribe and
     * disconnect requests. It is cleared by a successful disconnect reply and by handshake advice.
     */
    private String fayeClientId;
    /**
     * Calls connect() every advice-timeout ms after a handshake. It is replaced on each handshake
     * and cancelled by disconnect().
     */
    private Timer pingTimer = null;
    /**
     * Created lazily by scheduleReconnect and shared by all retries. onConnect cancels it, nulls
     * it and resets the delay to 1000 ms.
     */
    private Timer reconnectTimer = null;
    private int reconnectTimerDelayMs = RECONNECT_DELAY_DEFAULT_MS;
    private WebSocketClient webSocket = null;
    private FayeClient.Listener fayeClientListener = null;
    /**
     * True while a retry task is queued. It is read and written only under reconnectTimerSync, so
     * an error and a disconnect arriving together still queue one retry.
     */
    private boolean hasReconnectScheduled = false;
    private FayeClientState state;
    /**
     * Maps each channel to its token while the state is not Connected. Because entries are keyed
     * by channel, a later subscribe to the same channel replaces the earlier token.
     */
    private final Map<String, SubscriptionInfo> pendingSubscriptions;
    /**
     * Channels sent while Connected. Every successful handshake, and handshake advice, moves them
     * back to pending so they are resent under the new client id; unsubscribe drops them.
     */
    private final Map<String, SubscriptionInfo> activeSubscriptions;
    private final Object reconnectTimerSync = new Object();

    @Inject
    public FayeClientImpl(GlobalsProvider globals, WebSocketFactory webSocketFactory, JsonSerializer jsonSerializer)  {
        fayeUrl = globals.getFayeUrl();
        this.jsonSerializer = jsonSerializer;
        pendingSubscriptions = new HashMap<String, SubscriptionInfo>();
        activeSubscriptions = new HashMap<String, SubscriptionInfo>();

        this.state = FayeClientState.Unconnected;

        this.webSocket = webSocketFactory.createClient(URI.create(fayeUrl),
               new WebSocketClient.Listener() {

            @Override
            public void onError(Exception error) {
                Log.e(TAG, "Error in websocket", error);
                scheduleReconnect();
            }

            @Override
            public void onMessage(String message) {
                parseFayeMessage(message);
            }

            @Override
            public void onMessage(byte[] data) {
            }

            @Override
            public void onDisconnect(int code, String reason) {
                Log.v(TAG, "onDisconnect " + code + " " + reason);
                // A drop mid-handshake goes back to Unconnected so a later connect() handshakes
                // again. A Connected state is left as is, so connect() would send /meta/connect
                // instead.
                if(state == FayeClientState.Connecting) {
                    state = FayeClientState.Unconnected;
                }
                scheduleReconnect();
            }

            @Override
            public void onConnect() {
                // Backoff is reset only when a retry timer exists, so after a successful open the
                // next failure starts again at 1000 ms.
                synchronized (reconnectTimerSync) {
                    if(reconnectTimer != null) {
                        reconnectTimerDelayMs = RECONNECT_DELAY_DEFAULT_MS;
                        reconnectTimer.cancel();
                        reconnectTimer = null;
                        hasReconnectScheduled = false;
                    }
                }
                // The socket is open at this point, so handshake() sends the handshake request and
                // moves to Connecting.
                handshake();
            }
        });
    }

    /**
     * At most one retry is pending. Each run grows the delay by 1.5, capped at 30000, then
     * reschedules while the socket is still not open; a run left over after onConnect cleared the
     * flag does nothing. Attempts come after 1000,
     * 1500, 2250, 3375, 5062 ... ms, then every 30000 ms.
     */
    private void scheduleReconnect() {
        synchronized (reconnectTimerSync) {
            if(!hasReconnectScheduled) {
                TimerTask reconnect = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (reconnectTimerSync) {
                            if (!hasReconnectScheduled) return;
                            reconnectTimerDelayMs = Math.min((int)(reconnectTimerDelayMs * RECONNECT_DELAY_BACKOFF), RECONNECT_DELAY_MAX_MS);
                            hasReconnectScheduled = false;
                        }
                        // This runs outside the lock. If the open throws, connectToWebSocket
                        // already schedules a retry, and the scheduleReconnect below then finds
                        // the flag set and adds nothing.
                        FayeClientImpl.this.connectToWebSocket();
                        if (!webSocket.isConnected()) {
                            scheduleReconnect();
                        }
                    }
                };

                // The Timer is reused between retries. onConnect nulls it after cancelling,
                // because a cancelled java.util.Timer rejects new tasks.
                if(reconnectTimer == null) reconnectTimer = new java.util.Timer();
                reconnectTimer.schedule(reconnect, reconnectTimerDelayMs);
                hasReconnectScheduled = true;
            }
        }
    }

    @Override
    public FayeClient.Listener getListener() {
        return this.fayeClientListener;
    }

    @Override
    public void setListener(FayeClient.Listener l) {
        this.fayeClientListener = l;
    }

    @Override
    public FayeClientState getState() {
        return this.state;
    }

    @Override
    public void handshake() {
        // With the socket closed this only opens it; the handshake itself is then sent from
        // onConnect.
        if (webSocket.isConnected()) {
            this.state = FayeClientState.Connecting;
            sendHandshake();
        } else {
            connectToWebSocket();
        }
    }

    @Override
    public void connect() {
        // In Connecting this does nothing, since the pending handshake reply drives the rest. In
        // Connected it sends /meta/connect, which is how the ping timer keeps the session alive.
        if (state == FayeClientState.Unconnected) {
            handshake();
        } else if (state == FayeClientState.Connected) {
            sendConnect();
        }
    }

    @Override
    public void disconnect() {
        // All subscriptions are forgotten, so a later connect starts with none. The socket stays
        // open, and the state becomes Unconnected only on the server's disconnect reply.
        pendingSubscriptions.clear();
        activeSubscriptions.clear();

        if (pingTimer != null) {
            pingTimer.cancel();
            // Cleared so no idle timer thread is left; startPingTimer makes a new one.
            pingTimer = null;
        }
        if (state == FayeClientState.Connected) {
            sendDisconnect();
        }
    }

    @Override
    public void subscribe(String channel, String subscriptionToken) {
        // onHandshakeMessage calls this after setting Connected, so replayed channels go straight
        // into the active map and are sent.
        if (state == FayeClientState.Connected) {
            activeSubscriptions.put(channel, new SubscriptionInfo(channel, subscriptionToken));
            sendSubscribe(channel, subscriptionToken);
        } else {
            pendingSubscriptions.put(channel, new SubscriptionInfo(channel, subscriptionToken));
        }
    }

    @Override
    public void unsubscribe(String channel) {
        // Sent only while Connected; the channel is dropped from both subscription maps.
        activeSubscriptions.remove(channel);
        pendingSubscriptions.remove(channel);
        if (state == FayeClientState.Connected) {
            sendUnsubscribe(channel);
        }
    }

    /**
     * A thrown open failure is logged and a retry is scheduled.
     */
    private void connectToWebSocket() {
        // An already open socket is left alone, so repeated calls from handshake and retries don't
        // reopen it.
        if(!webSocket.isConnected()) {
            try {
                webSocket.connect();
            } catch (Exception ex) {
                Log.e(TAG, "Failed to open websocket", ex);
                scheduleReconnect();
            }
        }
    }

    private void sendHandshake() {
        Log.v(TAG, "handshake");
        String handshake = jsonSerializer.toJson(FayeHandshakeRequest.newInstance());
        webSocket.send(handshake);
    }

    private void sendSubscribe(String channel, String subscriptionToken) {
        Log.v(TAG, "subscribe " + channel);
        // The request uses the current fayeClientId, so it is only meaningful after a successful
        // handshake; the token goes into the ext field.
        String subscribe = jsonSerializer.toJson(FayeSubscribeRequest.newInstance(fayeClientId, channel, subscriptionToken));
        webSocket.send(subscribe);
    }

    private void sendUnsubscribe(String channel) {
        Log.v(TAG, "unsubscribe " + channel);
        String unsubscribe = jsonSerializer.toJson(FayeUnsubscribeRequest.newInstance(fayeClientId, channel));
        webSocket.send(unsubscribe);
    }

    private void sendConnect() {
        Log.v(TAG, "connect " + fayeClientId);
        String connect = jsonSerializer.toJson(FayeConnectRequest.newInstance(fayeClientId));
        webSocket.send(connect);
    }

    private void sendDisconnect() {
        Log.v(TAG, "disconnect " + fayeClientId);
        String disconnect = jsonSerializer.toJson(FayeDisconnectRequest.newInstance(fayeClientId));
        webSocket.send(disconnect);
    }

    /**
     * A frame that isn't a JSON array is logged and dropped. For each message, its advice is acted
     * on before its channel handler runs.
     */
    private void parseFayeMessage(String message) {
        JSONArray msgArray;
        try {
            msgArray = new JSONArray(message);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Faye message", e);
            return;
        }

        for (int i = 0; i < msgArray.length(); i++) {
            JSONObject fayeMsg = msgArray.optJSONObject(i);
            handleAdvice(fayeMsg.optJSONObject("advice"));
            String channel = fayeMsg.optString("channel");

            if (HANDSHAKE_CHANNEL.equals(channel)) {
                onHandshakeMessage(fayeMsg);
            } else if (CONNECT_CHANNEL.equals(channel)) {
                onConnectMessage(fayeMsg);
            } else if (DISCONNECT_CHANNEL.equals(channel)) {
                onDisconnectMessage(fayeMsg);
            } else if (SUBSCRIBE_CHANNEL.equals(channel)) {
                onSubscribeMessage(fayeMsg);
            } else if (UNSUBSCRIBE_CHANNEL.equals(channel)) {
                onUnsubscribeMessage(fayeMsg);
            } else {
                onDataMessage(fayeMsg);
            }
        }
    }

    private void startPingTimer(int timeout) {
        // A fresh Timer replaces any earlier one, because a cancelled Timer cannot take new tasks.
        // The first ping fires after timeout ms and then repeats every timeout ms.
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }

        if (pingTimer == null) {
            pingTimer = new Timer();
        }

        TimerTask ping = new TimerTask() {
            @Override
            public void run() {
                ping();
            }
        };

        pingTimer.schedule(ping, timeout, timeout);
    }

    /**
     * Runs on the ping timer thread. In Connected it sends /meta/connect; in Unconnected it starts
     * a new handshake.
     */
    private void ping() {
        connect();
    }

    private void onHandshakeMessage(JSONObject msg) {
        boolean successful = msg.optBoolean("successful");

        if (successful) {
            // Connected is set before connect() and the subscribe loop, so both send requests
            // instead of queueing them.
            state = FayeClientState.Connected;
            fayeClientId = msg.optString("clientId");
            connect();

            JSONObject advice = msg.optJSONObject("advice");
            if(advice != null) {
                // No ping timer starts when the reply has no advice. With advice but no timeout
                // field, the interval is 60 * 1000 = 60000 ms.
                startPingTimer(advice.optInt("timeout", 60 * 1000));
            }

            // Channels active under the previous client id are resent unless a newer request is pending
            for (SubscriptionInfo subscription : activeSubscriptions.values()) {
                if (!pendingSubscriptions.containsKey(subscription.channelName)) {
                    pendingSubscriptions.put(subscription.channelName, subscription);
                }
            }
            activeSubscriptions.clear();

            // Attach everything subscribed to before connecting
            for (SubscriptionInfo subscription : pendingSubscriptions.values()) {
                // The state is Connected here, so each call adds to activeSubscriptions and sends.
                // The pending map being iterated is not modified.
                subscribe(subscription.channelName, subscription.subscriptionToken);
            }
            pendingSubscriptions.clear();

            if(fayeClientListener != null) {
                // The listener is told only after the connect request and all subscriptions have
                // been sent.
                fayeClientListener.connectedToServer(FayeClientImpl.this);
            }
        } else {
            Log.e(TAG, String.format("onHandshake() error: %s", msg.optString("error")));
            state = FayeClientState.Unconnected;
        }
    }

    private void onConnectMessage(JSONObject msg) {
        boolean successful = msg.optBoolean("successful");

        if (!successful) {
            Log.e(TAG, "onConnectMessage(): ERROR CONNECTING TO FAYE");
        }
    }

    private void onDisconnectMessage(JSONObject msg) {
        boolean successful = msg.optBoolean("successful");

        if(successful) {
            Log.v(TAG, "disconnected from faye");
            // The ping timer was already cancelled by disconnect(), so nothing here resumes
            // pinging.
            state = FayeClientState.Unconnected;
            fayeClientId = null;
            if(fayeClientListener != null) {
                fayeClientListener.disconnectedFromServer(this);
            }
        } else {
            Log.e(TAG, "onDisconnect(): error disconnecting from faye");
        }
    }

    private void onSubscribeMessage(JSONObject msg) {
        boolean successful = msg.optBoolean("successful");

        if (successful) {
            Log.v(TAG, String.format("Subscribed to channel %s", msg.optString("subscription")));
        } else {
            Log.e(TAG, String.format("Error subscribing to channel %s with error %s", msg.optString("subscription"), msg.optString("error")));
        }
    }

    private void onUnsubscribeMessage(JSONObject msg) {
        Log.v(TAG, String.format("Unsubscribed from channel %s on faye", msg.optString("subscription")));
    }

    private void onDataMessage(JSONObject msg) {
        // optString returns the data field as text, so an object payload reaches the listener as
        // its JSON string.
        String data = msg.optString("data");
        if(data != null) {
            if(fayeClientListener != null) {
                fayeClientListener.messageReceived(FayeClientImpl.this, data);
            }
        }
    }

    private void handleAdvice(JSONObject advice) {
        if (advice != null) {
            // Advice without a reconnect field reads as retry, and like none it leads to no action
            // here.
            String reconnectAdvice = advice.optString("reconnect", ADVICE_RETRY);

            // Start over with a fresh handshake and resubscribe to active channels
            if (ADVICE_HANDSHAKE.equals(reconnectAdvice)) {
                Log.d(TAG, "GOT RECONNECT ADVICE");
                fayeClientId = null;
                state = FayeClientState.Unconnected;
                this.pendingSubscriptions.clear();
                // Pending is replaced by the active set, so only channels that were active before
                // this advice are resent after the new handshake.
                this.pendingSubscriptions.putAll(this.activeSubscriptions);
                this.activeSubscriptions.clear();

                // With the socket closed, handshake() finds it disconnected and opens it again;
                // the handshake request then follows from onConnect.
                webSocket.disconnect();
                this.handshake();
            }
        }
    }

    /**
     * Channel and token pair, kept so that a subscription can be sent again under a new client id.
     */
    private class SubscriptionInfo {
        public String channelName;
        public String subscriptionToken;

        public SubscriptionInfo(String channelName, String subscriptionToken) {
            this.channelName = channelName;
            this.subscriptionToken = subscriptionToken;
        }
    }
}
