/*
 * Tests that RealtimeGcmHandlerStrategy.handle parses the "data" extra and forwards its contents
 * to the realtime client. The serializer is mocked to return a NewNotification event with an empty
 * JsonObject, and broadcast is stubbed to return a completed task.
 */
package com.soltatro.spacerock.models.gcm;

import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.realtime.RealtimeClient;
import com.soltatro.spacerock.models.realtime.RealtimeEventType;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class RealtimeGcmHandlerStrategyTest extends MySpaceTestCase {
	@Mock private RealtimeClient realtimeClient;
	@Mock private JsonSerializer serializer;
	private RealtimeGcmHandlerStrategy target;
	private GcmRealtimeDto realtimeData;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		realtimeData = new GcmRealtimeDto();
		realtimeData.eventType = RealtimeEventType.NewNotification;
		realtimeData.eventData = new JsonObject();
		target = new RealtimeGcmHandlerStrategy(realtimeClient, serializer);
	}

	public void testHandle() {
		// The literal "data" serves as both the extra key and the payload string; since the
		// serializer is mocked, the payload need not be JSON.
		String data = "data";
		Bundle extras = new Bundle();
		when(serializer.fromJson(data, GcmRealtimeDto.class)).thenReturn(realtimeData);
		when(realtimeClient.broadcast(realtimeData.eventType, realtimeData.eventData.toString()))
			.thenReturn(Task.getCompleted(Void.class, null));
		extras.putString("data", data);
		target.handle(extras).waitForCompletion();
		verify(serializer).fromJson(data, GcmRealtimeDto.class);
		// An empty JsonObject's toString() is "{}", which is the string the handler must pass to
		// broadcast along with the event type.
		verify(realtimeClient).broadcast(realtimeData.eventType, realtimeData.eventData.toString());
	}
}
