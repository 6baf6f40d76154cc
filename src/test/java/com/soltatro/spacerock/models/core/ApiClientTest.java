/*
 * Tests ApiClientImpl against a real local HTTP server: a NanoHTTPD subclass wrapped as a Mockito
 * spy, so each test stubs serve with a canned response and then verifies the path, method, headers
 * and parsed body the client sent. setUp must assign the server before initMocks so the @Spy field
 * wraps that instance, and must start the spied instance so that stubbed serve handles the
 * requests. The client is pointed at the server through the mocked GlobalsProvider base URL. Each
 * test calls the client and then checks the returned ApiResponse or the thrown exception.
 */
package com.soltatro.spacerock.models.core;

import android.app.Application;
import android.content.res.Resources;

import com.soltatro.android.http.HttpException;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.json.JsonSerializer;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.testing.NetworkTestingUtil;

import fi.iki.elonen.NanoHTTPD;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

/**
 * The casts of matcher arguments to Map<String, String> are unchecked, and the exceptions returned
 * by assertThrows are not used.
 */
@SuppressWarnings({ "unchecked", "ThrowableResultOfMethodCallIgnored" })
public class ApiClientTest
	extends MySpaceTestCase {
	// Only testPostJson stubs this mock, so the body it produces is fixed per test.
	@Mock
	private JsonSerializer serializer;
	@Mock
	Application application;
	@Mock
	Resources resources;
	// Supplies the base URL that the client sends requests to.
	@Mock
	GlobalsProvider globalsProvider;
	private String urlPrefix;
	// MockHTTPD has no no-argument constructor, so this field is filled in setUp before initMocks
	// wraps it.
	@Spy
	private MockHTTPD httpServer;
	private ApiClient target;
	// A 200 response whose payload is compared verbatim with getContents in the success tests.
	private NanoHTTPD.Response jsonResponse200;
	private String jsonResponse200Payload;
	private String jsonResponse200ContentType;
	// Status 200 but the body reports success false, used to show that the client still fails the
	// request.
	private NanoHTTPD.Response jsonResponse200Unsuccessful;

	@Override
	protected void setUp()
		throws Exception {
		super.setUp();

		// The server binds a port found to be free, so it does not collide with one already in
		// use.
		int port = NetworkTestingUtil.findFreeTcpPort();
		this.httpServer = new MockHTTPD(port);
		// This must follow the assignment above; otherwise the @Spy field would have no instance
		// to wrap.
		MockitoAnnotations.initMocks(this);

		// Starts the spy rather than a plain instance, so requests reach the stubbed serve.
		this.httpServer.start();

		this.urlPrefix = "http://localhost:" + port + "/";

		Mockito.doReturn(new URL(this.urlPrefix)).when(this.globalsProvider).getServiceBaseUrl();
		// Any string resource lookup by the client returns "hash".
		Mockito.doReturn("hash").when(this.resources).getString(Matchers.any(Integer.class));

		this.jsonResponse200ContentType = "application/json";
		this.jsonResponse200Payload = "{xxx:123;yyy:\"abc\"}";
		this.jsonResponse200 = new NanoHTTPD.Response(
			NanoHTTPD.Response.Status.OK,
			this.jsonResponse200ContentType,
			this.jsonResponse200Payload
		);
		this.jsonResponse200Unsuccessful = new NanoHTTPD.Response(
			NanoHTTPD.Response.Status.OK,
			this.jsonResponse200ContentType,
			"{\"success\":false}"
		);
		// Uses the real application context from the test case, with every other collaborator
		// mocked.
		this.target = new ApiClientImpl((Application)this.getContext().getApplicationContext(), this.globalsProvider, this.resources, this.serializer);
	}

	@Override
	protected void tearDown()
		throws Exception {
		// Stops the server so the port is released before the next test picks one.
		this.httpServer.stop();
		super.tearDown();
	}

	@SuppressWarnings("ConstantConditions")
	public void testPostJson() {
		// The any() matchers make every request return the 200 response, whatever its path or
		// method.
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		String path = "/my/path";
		Object data = new Object();
		Mockito.doReturn("{\"xxx\":\"yyy\"}").when(this.serializer).toJson(data);

		// getValue yields the ApiResponse of the completed request.
		ApiResponse response = this.target.postJson(path, data).getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(
			Matchers.eq(path),
			Matchers.eq(NanoHTTPD.Method.POST),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					// Header names are looked up in lower case, as NanoHTTPD stores them.
					return "application/json".equals(((Map<String, String>)argument).get("content-type"));
				}
			}),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					// The serialized JSON text has no '=' in it, so the check expects it to arrive
					// as a key in the parsed body map.
					return ((Map<String, String>)argument).containsKey("{\"xxx\":\"yyy\"}");
				}
			}),
			Matchers.notNull(Map.class)
		);
		// The object is serialized exactly once per postJson call.
		Mockito.verify(this.serializer, Mockito.times(1)).toJson(data);
	}

	public void testPostEntity()
		throws UnsupportedEncodingException {
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		// A form-encoded body, which the server parses into the a and b parameters checked below.
		HttpEntity entity = new StringEntity("a=1&b=2");

		ApiResponse response = this.target.post("/my/path", entity, "application/x-www-form-urlencoded").getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(
			Matchers.eq("/my/path"),
			Matchers.eq(NanoHTTPD.Method.POST),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					return "application/x-www-form-urlencoded".equals(((Map<String, String>)argument).get("content-type"));
				}
			}),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					Map<String, String> map = (Map<String, String>)argument;
					return "1".equals(map.get("a")) && "2".equals(map.get("b"));
				}
			}),
			Matchers.notNull(Map.class)
		);
	}

	@SuppressWarnings("ConstantConditions")
	public void testPostOnlyPath() {
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));
		ApiResponse response = this.target.post("/my/path").getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		// Headers and body are not inspected here; only the path, the method and a non-null files
		// map are checked.
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(Matchers.eq("/my/path"), Matchers.eq(NanoHTTPD.Method.POST), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.notNull(Map.class));
	}

	@SuppressWarnings("ConstantConditions")
	public void testPostWithRequestParams() {
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		RequestParams params = new RequestParams();
		params.put("a", "1");
		params.put("b", "2");

		// A made-up content type shows that the value given is sent as is, while the body is still
		// parsed into a and b.
		ApiResponse response = this.target.post("/my/path", params, "application/dfasdfafadfad").getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(
			Matchers.eq("/my/path"),
			Matchers.eq(NanoHTTPD.Method.POST),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					return "application/dfasdfafadfad".equals(((Map<String, String>)argument).get("content-type"));
				}
			}),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					Map<String, String> map = (Map<String, String>)argument;
					return "1".equals(map.get("a")) && "2".equals(map.get("b"));
				}
			}),
			Matchers.notNull(Map.class)
		);
	}

	public void testPostWithRequestParamsAndAutoContentType() {
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		RequestParams params = new RequestParams();
		params.put("a", "1");
		params.put("b", "2");

		// No content type is given, and the check below expects application/x-www-form-urlencoded.
		ApiResponse response = this.target.post("/my/path", params).getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(
			Matchers.eq("/my/path"),
			Matchers.eq(NanoHTTPD.Method.POST),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					return "application/x-www-form-urlencoded".equals(((Map<String, String>)argument).get("content-type"));
				}
			}),
			Matchers.argThat(new ArgumentMatcher<Map<String, String>>() {
				@Override
				public boolean matches(Object argument) {
					Map<String, String> map = (Map<String, String>)argument;
					return "1".equals(map.get("a")) && "2".equals(map.get("b"));
				}
			}),
			Matchers.notNull(Map.class)
		);
	}

	@SuppressWarnings("ConstantConditions")
	public void testPostWith200() {
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));
		ApiResponse response = this.target.post("/my/path").getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(Matchers.eq("/my/path"), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class), Matchers.notNull(Map.class), Matchers.notNull(Map.class));
	}

	@SuppressWarnings("ConstantConditions")
	public void testPostWith200RepresentingFailure() {
		Mockito.doReturn(this.jsonResponse200Unsuccessful).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		// waitForCompletion must throw HttpException even though the status is 200, because the
		// body reports success false.
		Assertions.assertThrows(
			HttpException.class,
			new Runnable() {
				@Override
				public void run() {
					ApiClientTest.this.target.post("/my/path").waitForCompletion();
				}
			}
		);
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(Matchers.eq("/my/path"), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class), Matchers.notNull(Map.class), Matchers.notNull(Map.class));
	}

	@SuppressWarnings("ConstantConditions")
	public void testPostTimeoutException() {
		// serve sleeps for 15000 ms before answering, which is longer than the client waits.
		Mockito.doAnswer(new Answer<NanoHTTPD.Response>() {
			@Override
			public NanoHTTPD.Response answer(InvocationOnMock invocation)
				throws Throwable {
				Thread.sleep(15000);
				return ApiClientTest.this.jsonResponse200;
			}
		}).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		Date startTime = new Date();

		Assertions.assertThrows(
			Exception.class,
			new Runnable() {
				@Override
				public void run() {
					ApiClientTest.this.target.post("/my/path").waitForCompletion();
				}
			}
		);

		// The bounds of 8000 and 12000 ms bracket the client's timeout and rule out waiting for
		// the full 15000 ms sleep.
		long elapsed = new Date().getTime() - startTime.getTime();
		// it should take about 10 seconds before timing out
		assertTrue(elapsed < 12000L && elapsed > 8000L);

		// The server still receives exactly one request, so the client made no retries before
		// giving up.
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(Matchers.eq("/my/path"), Matchers.eq(NanoHTTPD.Method.POST), Matchers.notNull(Map.class), Matchers.notNull(Map.class), Matchers.notNull(Map.class));
	}

	@SuppressWarnings("ConstantConditions")
	public void testDelete() {
		Mockito.doReturn(this.jsonResponse200).when(this.httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));
		ApiResponse response = this.target.delete("/my/path").getValue();
		assertEquals(200, response.getStatusCode());
		assertEquals(this.jsonResponse200Payload, response.getContents());
		// The same checks as the POST tests, but the server must see the DELETE method.
		Mockito.verify(this.httpServer, Mockito.times(1)).serve(Matchers.eq("/my/path"), Matchers.eq(NanoHTTPD.Method.DELETE), Matchers.notNull(Map.class), Matchers.notNull(Map.class), Matchers.notNull(Map.class));
	}

	// mock
	public class MockHTTPD
		extends NanoHTTPD {
		/**
		 * The port comes from setUp's free-port lookup.
		 */
		public MockHTTPD(int port) {
			super(port);
		}

		@Override
		public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
			// Unstubbed, serve returns null; each test stubs this on the spy before making a
			// request.
			return null;
		}
	}
}
