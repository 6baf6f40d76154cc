/*
 * Contract for sending one beacon; callers get no result or completion back.
 */
package com.soltatro.spacerock.models.beacon;

public interface BeaconProvider {
	
	void sendBeacon(BeaconBase beacon);
}
