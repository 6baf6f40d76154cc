/*
 * Session JSON model whose subscriptions map channel paths to their subscription entries.
 */
package com.soltatro.spacerock.models.realtime;

import java.util.Map;

public class RealtimeSessionDto {
    public Map<String, RealtimeSubscriptionDto> subscriptions;
}
