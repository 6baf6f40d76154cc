/*
 * Deserialized realtime push payload: an event type plus the raw JSON event data.
 */
package com.soltatro.spacerock.models.gcm;

import com.google.gson.JsonObject;
import com.soltatro.spacerock.models.realtime.RealtimeEventType;

public class GcmRealtimeDto {
	public RealtimeEventType eventType;
	public JsonObject eventData;
}
