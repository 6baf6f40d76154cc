/*
 * Verifies that SigninFailure returns exactly the three values given to its constructor.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.testing.MySpaceTestCase;

public class SigninFailureTest extends MySpaceTestCase {
	public void testConstructor() {
		// Arrange
		SigninFailureType failureType = SigninFailureType.ExternalAccountNotSetup;
		String errorMessage = "euaeouaoeuaoeuaeouthasp asc.,pgsoetuhaeosua";
		// Throwable is Serializable, so this anonymous subclass declares its own serialVersionUID.
		Throwable throwable = new Throwable() {
		    private static final long serialVersionUID = 1L;};

		// Act
		SigninFailure failure = new SigninFailure(failureType, errorMessage, throwable);

		// Assert
		assertEquals(failureType, failure.getFailureType());
		assertEquals(errorMessage, failure.getErrorMessage());
		// assertSame checks that the same instance is returned, not an equal one.
		assertSame(throwable, failure.getThrowable());
	}
}
