package com.soltatro.spacerock.models.realtime;

/**
 * FayeClientImpl starts in Unconnected and moves through Connecting to Connected.
 */
public enum FayeClientState {
    Disconnected,
    Unconnected, // No active faye connection
    Connecting, // In the process of handshaking
    Connected // Actual faye connection
}
