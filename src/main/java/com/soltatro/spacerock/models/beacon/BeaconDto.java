/*
 * Reply to a beacon post; BeaconProviderImpl parses the response JSON into it.
 */
package com.soltatro.spacerock.models.beacon;

public class BeaconDto {
	public Boolean ok;
	public Integer statusCode;
}
