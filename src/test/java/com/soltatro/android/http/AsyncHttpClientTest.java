/*
 * Tests the asynchronous HTTP client against an embedded local server on a free port. The server
 * is a Mockito spy, so each test stubs its serve method to pick the response, while the response
 * handler forwards every callback to a mock interface so calls can be verified. setUp builds
 * canned 200 and 500 responses, starts the server and creates a new client; tearDown stops the
 * server.
 */
package com.soltatro.android.http;

import android.net.Uri;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MockHTTPD;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.testing.NetworkTestingUtil;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;
import java.util.concurrent.Future;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class AsyncHttpClientTest extends MySpaceTestCase {

	private int port;
	private String urlPrefix;
	private AsyncHttpClient target;

	/**
	 * A spy rather than a mock, so start and stop run the real server while serve can be stubbed
	 * per test.
	 */
	@Spy
	private MockHTTPD httpServer;
	
	/**
	 * Receives every callback forwarded from the anonymous response handler, so tests can verify
	 * which callbacks ran and with which arguments.
	 */
	@Mock
	private MockableHandler mockableHandler;

	private AsyncHttpResponseHandler responseHandler;

	private String payload200;
	private String contentType200;
	private String payload500;
	private String contentType500;
	private NanoHTTPD.Response response200;
	private NanoHTTPD.Response response500;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		// An arbitrary body; the tests only compare it with what the handler receives.
		payload200 = "eutahoeunsthap.nh,aseuhoeua";
		contentType200 = "text/plain";
		response200 = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, contentType200, payload200);
		
		payload500 = "{xxx:123;yyy:\"abc\"}";
		contentType500 = "application/json";
		response500 = new NanoHTTPD.Response(NanoHTTPD.Response.Status.INTERNAL_ERROR, contentType500, payload500);

		port = NetworkTestingUtil.findFreeTcpPort();
		urlPrefix = "http://localhost:" + port;
		
		// The server is built before initMocks so that the spy wraps this instance, with its port,
		// rather than needing a no-argument constructor.
		httpServer = new MockHTTPD(port);
		MockitoAnnotations.initMocks(this);
		
		// Each override only forwards to the mock and does not call super.
		responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				mockableHandler.onStart();				
			}

			@Override
			public void onFinish() {
				mockableHandler.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mockableHandler.onFailure(error, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				mockableHandler.onSuccess(statusCode, content);
			}

			@Override
			public void onSuccess(String content) {
				mockableHandler.onSuccess(content);
			}
			
		};
		
		httpServer.start();
		target = new AsyncHttpClient();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		httpServer.stop();
	}

	public void testGet() {
		// Every request is answered with the canned 200 response, whatever its path, method,
		// headers or parameters.
		Mockito.doReturn(response200).when(httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
			};
		};

		final String path = "/abc/xyz";
		// The path and query are arbitrary, because serve is stubbed for any arguments.
		final Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
		
		final Future future = target.get(url.toString(), responseHandler);
		assertNotNull(future);
		
		// Verification goes through assertInTimeframe because the success callback comes
		// asynchronously, after get has returned.
		Assertions.assertInTimeframe(100, 20, new Runnable() {
			
			@Override
			public void run() {
				Mockito.verify(mockableHandler, Mockito.times(1)).onSuccess(200, payload200);
				
			}
		});
		
		// Once onSuccess has been seen, the returned future must also report done.
		assertTrue(future.isDone());
	}
	/**
	 * Ensure that when the request is cancelled, onSuccess is not called on the handler.
	 */
	public void testCancellingGet() {
		Mockito.doAnswer(new Answer<NanoHTTPD.Response>() {

			@Override
			public NanoHTTPD.Response answer(InvocationOnMock invocation) throws Throwable {
				// The 100 ms delay keeps the request in flight long enough for the test to check
				// and cancel it before any response exists.
				Thread.sleep(100);
				return response200;
			}
		}).when(httpServer).serve(Matchers.any(String.class), Matchers.any(NanoHTTPD.Method.class), Matchers.any(Map.class), Matchers.any(Map.class), Matchers.any(Map.class));

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			public void onSuccess(int status, String content) {
				super.onSuccess(status, content);
			};
		};

		final String path = "/abc/xyz";
		final Uri url = Uri.parse(urlPrefix + path + "?a=a&b=b&c=c");
		
		final Future future = target.get(url.toString(), responseHandler);
		assertNotNull(future);
		// These checks rely on the server delay; without it the request could already be done.
		assertFalse(future.isDone());
		assertFalse(future.isCancelled());
		
		// cancel(true) may interrupt the running request, and returns true only if the future had
		// not already completed.
		assertTrue(future.cancel(true));		
		assertTrue(future.isDone());
		assertTrue(future.isCancelled());
		
		// Now, verify that onSuccess was not called.
		try {
			// Sleeping 200 ms outlasts the 100 ms server delay, so a late onSuccess would already
			// have arrived before the never() check.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Mockito.verify(mockableHandler, Mockito.never()).onSuccess(200, payload200);
	}
	
	/**
	 * A plain interface mirroring the handler callbacks so Mockito can mock it; both onSuccess
	 * overloads are listed so either form can be verified.
	 */
	private interface MockableHandler {
		void onStart();
		void onFinish();
		void onFailure(Throwable error, String content);
		void onSuccess(int status, String content);
		void onSuccess(String content);
	}
}
