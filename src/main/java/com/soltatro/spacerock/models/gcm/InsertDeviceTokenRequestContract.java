/*
 * Plain request body fields describing a device token to register.
 */
package com.soltatro.spacerock.models.gcm;

public class InsertDeviceTokenRequestContract {
	public String deviceToken;
	public int deviceTokenType;
	public String appVersion;
	public String systemVersion;
}
