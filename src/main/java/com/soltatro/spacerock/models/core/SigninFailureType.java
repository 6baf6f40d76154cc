/*
 * Categories of sign-in failure stored in SigninFailure.
 */
package com.soltatro.spacerock.models.core;

public enum SigninFailureType {
	BadCredentials,
	ExternalAccountNotSetup,
	Other;
}
