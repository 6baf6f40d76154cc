/*
 * Connection state in both directions between two entities, with a Joda DateTime for when each
 * direction was created.
 */
package com.soltatro.spacerock.models.connect;

import org.joda.time.DateTime;

public class ConnectionStatusDto {
  public String fromEntity;
  public String toEntity;
  public ConnectionStateDto outboundState;
  public ConnectionStateDto inboundState;
  public DateTime inboundCreateDateTime;
  public DateTime outboundCreateDateTime;
}
