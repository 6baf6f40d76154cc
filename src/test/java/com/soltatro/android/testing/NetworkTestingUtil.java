package com.soltatro.android.testing;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Network helpers for tests that run local servers.
 */
public final class NetworkTestingUtil {

	private NetworkTestingUtil() {
	}

	/**
	 * @return A local TCP port that was free when this was called.
	 */
	public static int findFreeTcpPort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
