/*
 * Contract for changing and reading connections between entities. Each network call returns a Task
 * that carries the server's parsed reply, while canConnectOneWayOnly answers at once from the key
 * alone.
 */
package com.soltatro.spacerock.models.connect;

import com.soltatro.android.threading.Task;

public interface ConnectionProvider {
  Task<OutboundConnectionStatusDto> connect(final String toEntityKey);

  Task<OutboundConnectionStatusDto> disconnect(final String toEntityKey);

  Task<OutboundConnectionStatusDto> block(final String toEntityKey);

  Task<OutboundConnectionStatusDto> unblock(final String toEntityKey);

  Task<ConnectionStatusCollectionDto> getConnectionStatus(final String toEntityKey);

  /**
   * Decided from the key's text only, with no request made.
   */
  boolean canConnectOneWayOnly(final String entityKey);

  /**
   * Retrieves a page of an entity's connected profiles.
   */
  Task<ProfileConnectionsListDto> getConnectedProfiles(final String entityKey, final int start, final int max);
}
