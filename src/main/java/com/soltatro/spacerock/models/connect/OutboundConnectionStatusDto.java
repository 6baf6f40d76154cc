/*
 * Reply to connect, disconnect, block and unblock: the outbound side of one connection, with when
 * it was created.
 */
package com.soltatro.spacerock.models.connect;

import org.joda.time.DateTime;

public class OutboundConnectionStatusDto {
  public String fromEntity;
  public String toEntity;
  public ConnectionStateDto outboundState;
  public DateTime outboundCreateDateTime;
}
