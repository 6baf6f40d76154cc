/*
 * Unit tests for RealtimeClientImpl with a mocked serializer and handler. Registration returns a
 * listener, removal reports whether that listener was present, and broadcast delivers deserialized
 * data to every registered listener.
 */
package com.soltatro.spacerock.models.realtime;

import android.test.AndroidTestCase;

import com.soltatro.android.json.JsonSerializer;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class RealtimeClientTest extends AndroidTestCase {

    @Mock
    private RealtimeMessageHandler<String> handler;

    @Mock
    private JsonSerializer jsonSerializer;

    private RealtimeClient target;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        // Each test gets a new client, so no listeners carry over between tests.
        target = new RealtimeClientImpl(jsonSerializer);
    }

    public void testBroadcast() {
        String data = "data";
        // The mock serializer returns the raw string unchanged, so the handler must receive
        // exactly "data".
        Mockito.when(jsonSerializer.fromJson(data, String.class)).thenReturn(data);
        target.addListener(RealtimeEventType.NewNotification, String.class, handler);
        // Registering the same handler twice creates two distinct wrappers, so one broadcast must
        // call the handler twice.
        target.addListener(RealtimeEventType.NewNotification, String.class, handler);

        // broadcast runs inside a Task, and waiting for it to complete lets the verify below see
        // both calls.
        target.broadcast(RealtimeEventType.NewNotification, data).waitForCompletion();

        Mockito.verify(handler, Mockito.times(2)).handleMessage(Matchers.eq(data));
    }

    public void testAddListener() {
        RealtimeClient.Listener actual = target.addListener(RealtimeEventType.NewConversationItem, String.class, handler);

        assertNotNull(actual);
    }

    public void testRemoveListener() {
        RealtimeClient.Listener listener = target.addListener(RealtimeEventType.NewConversationItem, String.class, handler);
        // Removal takes the wrapper returned by addListener, not the handler passed in.
        boolean actual = target.removeListener(RealtimeEventType.NewConversationItem, listener);

        assertTrue(actual);
    }

    public void testRemoveNotExistingListener() {
        // No list exists yet for this type, so removeListener returns false without searching.
        boolean actual = target.removeListener(RealtimeEventType.NewConversationItem, new RealtimeClient.Listener() {
            @Override
            public void onMessageReceived(String eventData) {
            }
        });

        assertFalse(actual);
    }
}
