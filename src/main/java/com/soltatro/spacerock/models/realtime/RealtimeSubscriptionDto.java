/*
 * One subscription entry from session JSON, of which only the token is mapped.
 */
package com.soltatro.spacerock.models.realtime;

public class RealtimeSubscriptionDto {
    public String token;
}
