/*
 * Holds a single public string field, entityKey, with no behaviour.
 */
package com.soltatro.spacerock.models.connect;

public class SingleEntityConnectionRequestDto  {
	public String entityKey;
}
