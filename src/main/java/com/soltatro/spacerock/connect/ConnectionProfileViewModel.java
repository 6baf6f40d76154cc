/*
 * Row data for one connected profile: what the row shows, the username opened on tap, and the
 * connection state in each direction.
 */
package com.soltatro.spacerock.connect;

import com.soltatro.android.mvvm.ThinViewModel;

final class ConnectionProfileViewModel implements ThinViewModel {
	private static final long serialVersionUID = 1L;
	
	public String entityKey;
	public String fullName;
	public String profileImageUrl;
	public String username;
	
	public ConnectionState outboundConnectionState;
	public ConnectionState inboundConnectionState;
}
