package com.soltatro.android.mvvm;

/**
 * An {@link InjectedValidationError} is a {@link ValidationError} associated
 * with a {@link Property}.
 */
public interface InjectedValidationError extends ValidationError {
	/**
	 * Returns the Property with which this error is associated.
	 */
	public Property getProperty();
}
