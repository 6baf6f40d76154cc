/*
 * Exercises ApiResponseImpl with four responses that differ only in status code (200, 300, 400 and
 * 500). These pin down the success boundary and the contents of the failure exception's message.
 * They also check that JSON decoding is handed to the mocked serializer.
 */
package com.soltatro.spacerock.models.core;

import android.test.AndroidTestCase;

import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.Assertions;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ApiResponseTest
	extends AndroidTestCase {
	@Mock
	private JsonSerializer serializer;
	private String method;
	private String url;
	private String contents;
	private ApiResponse target200;
	private ApiResponse target300;
	private ApiResponse target400;
	private ApiResponse target500;

	@Override
	protected void setUp()
		throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);

		this.method = "euathoeuntahoeusahos";
		this.url = "eauthoentuhasoeuhaso";
		this.contents = "{\"property0\":123,\"property1\":\"abcdefg\"}";
		// The four responses share the same method, url and contents, so any difference in results
		// comes from the status code alone.
		this.target200 = new ApiResponseImpl(this.serializer, this.method, this.url, 200, this.contents);
		this.target300 = new ApiResponseImpl(this.serializer, this.method, this.url, 300, this.contents);
		this.target400 = new ApiResponseImpl(this.serializer, this.method, this.url, 400, this.contents);
		this.target500 = new ApiResponseImpl(this.serializer, this.method, this.url, 500, this.contents);
	}

	@Override
	protected void tearDown()
		throws Exception {
		super.tearDown();
	}

	public void testGetContents() {
		assertEquals(this.contents, this.target200.getContents());
	}

	public void testGetStatusCode() {
		assertEquals(200, this.target200.getStatusCode());
		assertEquals(300, this.target300.getStatusCode());
		assertEquals(400, this.target400.getStatusCode());
		assertEquals(500, this.target500.getStatusCode());
	}

	public void testIsSuccess() {
		assertTrue(this.target200.isSuccess());
		// 300 counts as success, since isSuccess is true for every code below 400.
		assertTrue(this.target300.isSuccess());
		// 400 is the lowest code that fails the check.
		assertFalse(this.target400.isSuccess());
		assertFalse(this.target500.isSuccess());
	}

	public void testAssertSuccess() {
		// assertThrows returns the thrown exception so its message can be inspected.
		ApiFailureException exception = Assertions.assertThrows(
			ApiFailureException.class,
			new Runnable() {
				@Override
				public void run() {
					ApiResponseTest.this.target400.assertSuccess();
				}
			}
		);
		Assertions.assertContains(exception.getMessage(), this.method);
		Assertions.assertContains(exception.getMessage(), this.url);
		Assertions.assertContains(exception.getMessage(), "400");
		Assertions.assertContains(exception.getMessage(), this.contents);

		exception = Assertions.assertThrows(
			ApiFailureException.class,
			new Runnable() {
				@Override
				public void run() {
					ApiResponseTest.this.target500.assertSuccess();
				}
			}
		);
		Assertions.assertContains(exception.getMessage(), this.method);
		Assertions.assertContains(exception.getMessage(), this.url);
		Assertions.assertContains(exception.getMessage(), "500");
		Assertions.assertContains(exception.getMessage(), this.contents);
	}

	public void testGetJsonObject() {
		MockDeserializable obj = new MockDeserializable();
		// Stubbed with the exact contents and class; the match shows getJsonObject passes contents
		// through unchanged.
		Mockito.doReturn(obj).when(this.serializer).fromJson(this.target200.getContents(), MockDeserializable.class);

		// assertSame confirms the object the serializer returns is handed back as is.
		assertSame(obj, this.target200.getJsonObject(MockDeserializable.class));
		Mockito.verify(this.serializer, Mockito.times(1)).fromJson(this.target200.getContents(), MockDeserializable.class);
	}

	// mock deserializable class
	private class MockDeserializable {
		public int property0;
		public String property1;
	}
}
