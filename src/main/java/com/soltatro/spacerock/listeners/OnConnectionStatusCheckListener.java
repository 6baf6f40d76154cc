/*
 * Receives the result of a connection status check, or the connection id when the check fails.
 */
package com.soltatro.spacerock.listeners;

import com.soltatro.spacerock.models.connect.ConnectionStatusDto;

public interface OnConnectionStatusCheckListener
{
    void onConnectionStatusCheckSuccess(ConnectionStatusDto connectionStatusDto);
    void onConnectionStatusCheckFail(String connectionId);
}
