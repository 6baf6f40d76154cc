package com.soltatro.android.testing;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A local HTTP server whose answers a test stubs by spying on {@link #serve}.
 */
public class MockHTTPD extends NanoHTTPD {

	public MockHTTPD(int port) {
		super(port);
	}

	@Override
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		return null;
	}
}
