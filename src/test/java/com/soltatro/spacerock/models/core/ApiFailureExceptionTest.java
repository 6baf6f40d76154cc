/*
 * Checks that ApiFailureException's message carries all four constructor values and that a null
 * method or url is rejected.
 */
package com.soltatro.spacerock.models.core;

import android.test.AndroidTestCase;

import com.soltatro.android.testing.Assertions;

public class ApiFailureExceptionTest
	extends AndroidTestCase {
	@Override
	protected void setUp()
		throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown()
		throws Exception {
		super.tearDown();
	}

	public void testConstructor() {
		String method = "oaeuthaoestu";
		String url = "http://euaoehuasoehuas";
		// An arbitrary code; the test only looks for its decimal text in the message.
		int statusCode = 322;
		String contents = "eoauneohuantehuash";

		ApiFailureException exception = new ApiFailureException(method, url, statusCode, contents);
		// getMessage builds the text on each call, so every assertion formats it again.
		Assertions.assertContains(exception.getMessage(), method);
		Assertions.assertContains(exception.getMessage(), url);
		Assertions.assertContains(exception.getMessage(), Integer.toString(statusCode));
		Assertions.assertContains(exception.getMessage(), contents);
	}

	public void testConstructorIllegalArguments() {
		Assertions.assertThrowsIllegalArgument("method", new Runnable() {
			@Override
			public void run() {
				// Only method is null here, so the method guard fires first.
				new ApiFailureException(null, "uuu", 332, "euaoeua");
			}
		});
		Assertions.assertThrowsIllegalArgument("url", new Runnable() {
			@Override
			public void run() {
				// method is non-null, so only the url guard can fire.
				new ApiFailureException("eee", null, 332, "euaoeua");
			}
		});
	}
}
