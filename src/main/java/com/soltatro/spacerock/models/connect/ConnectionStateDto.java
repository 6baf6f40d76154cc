/*
 * Connection states as the server spells them. Each SerializedName value is the exact JSON string
 * Gson reads into that constant, so Pending becomes PENDING.
 */
package com.soltatro.spacerock.models.connect;

import com.google.gson.annotations.SerializedName;

public enum ConnectionStateDto {
  @SerializedName(value = "NotConnected")
  NOT_CONNECTED,
  @SerializedName(value = "Connected")
  CONNECTED,
  @SerializedName(value = "Pending")
  PENDING,
  @SerializedName(value = "Blocked")
  BLOCKED,
  @SerializedName(value = "Declined")
  DECLINED
}
