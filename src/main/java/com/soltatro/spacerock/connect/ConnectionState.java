/*
 * States a connection can be in, tracked separately for the outbound and inbound directions.
 */
package com.soltatro.spacerock.connect;

public enum ConnectionState {
	NOT_CONNECTED, CONNECTED, PENDING, BLOCKED, DECLINED
}
