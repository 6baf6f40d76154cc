/*
 * An enum with no constants, so no value of this type exists.
 */
package com.soltatro.spacerock.connect;

public enum ConnectionStatus {
	;
}
