package com.soltatro.spacerock.models.core;

/**
 * Used for deserializing JSON from MySpace web services API responses.  It can be extended if
 * needed.
 */
public class ApiResponseDto {
	/**
	 * Mapped from the body's success field, for example {"success":false}.
	 */
	public boolean success;
}
