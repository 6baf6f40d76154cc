/*
 * Relays a realtime-event push to the RealtimeClient. handle parses the "data" extra into a
 * GcmRealtimeDto and broadcasts its event type with the event data re-serialized as a JSON string.
 * The task returned is the broadcast's own task.
 */
package com.soltatro.spacerock.models.gcm;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.realtime.RealtimeClient;

final class RealtimeGcmHandlerStrategy implements GcmHandlerStrategy {
	private final RealtimeClient realtimeClient;
	private final JsonSerializer serializer;

	@Inject
	public RealtimeGcmHandlerStrategy(RealtimeClient realtimeClient, JsonSerializer serializer) {
		this.realtimeClient = realtimeClient;
		this.serializer = serializer;
	}

	@Override
	public Task<Void> handle(Bundle extras) {
		String data = extras.getString("data");
		GcmRealtimeDto realtimeMessage = serializer.fromJson(data, GcmRealtimeDto.class);
		return realtimeClient.broadcast(realtimeMessage.eventType, realtimeMessage.eventData.toString());
	}
}
