/*
 * Immutable record of a failed sign-in: a category, a message and the original throwable, exposed
 * only through getters. No argument is checked, so any of the three may be null.
 */
package com.soltatro.spacerock.models.core;

public final class SigninFailure {
	
	private final SigninFailureType failureType;
	
	private final String errorMessage;
	
	private final Throwable throwable;
	
	public SigninFailure(SigninFailureType failureType, String errorMessage, Throwable throwable) {
		this.failureType = failureType;
		this.errorMessage = errorMessage;
		this.throwable = throwable;
	}

	public SigninFailureType getFailureType() {
		return this.failureType;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public Throwable getThrowable() {
		return this.throwable;
	}
}
