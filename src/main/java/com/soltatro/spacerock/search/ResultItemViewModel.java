/*
 * One search result row: the display image by URL or resource id, the name, the entity key, the
 * result DTO and both connection states; connectorVisible starts true.
 */
package com.soltatro.spacerock.search;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.connect.ConnectionState;

final class ResultItemViewModel implements ThinViewModel {
	private static final long serialVersionUID = 1L;
	
	public String imageUrl;
	public int imageResourceId;
	public String name;
	public Object dto;
	public String entityKey;
	public ConnectionState inboundConnectionState;
	public ConnectionState outboundConnectionState;
	public boolean connectorVisible = true;
}
