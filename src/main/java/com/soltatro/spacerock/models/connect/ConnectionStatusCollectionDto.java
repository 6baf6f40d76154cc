/*
 * Map from entity key to connection status, read straight from a JSON object whose keys are entity
 * keys.
 */
package com.soltatro.spacerock.models.connect;

import java.util.HashMap;

public class ConnectionStatusCollectionDto extends HashMap<String, ConnectionStatusDto> {
  private static final long serialVersionUID = 1L;
}
