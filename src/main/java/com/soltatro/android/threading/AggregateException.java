package com.soltatro.android.threading;

/**
 * An exception that represents the aggregation of the specified exception, and
 * possibly exceptions contained within that exception.
 */
public final class AggregateException extends RuntimeException {
	
	/**
	 * Needed for serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	AggregateException(Exception innerException) {
		super(getInnerException(innerException));
	}
	
	/**
	 * Unwraps one level: wrapping an AggregateException whose cause is an IOException gives cause
	 * IOException, not a nested AggregateException.
	 */
	private static Throwable getInnerException(Exception e) {
		return e instanceof AggregateException ? e.getCause() : e;
	}
}
