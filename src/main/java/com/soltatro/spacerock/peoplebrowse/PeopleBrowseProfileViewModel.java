/*
 * Plain serializable data for one profile page, filled by the mapper and passed through fragment
 * arguments; outboundConnectionState is the only field the fragment writes back.
 */
package com.soltatro.spacerock.peoplebrowse;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.connect.ConnectionState;

public class PeopleBrowseProfileViewModel implements ThinViewModel {

	private static final long serialVersionUID = 1L;
	public int profileId;
	public String entityKey;
	public String username;
	public String fullName;
	public String rolesWithLocation;
	public String aboutMe;
	public String profileImageUrl;
	public String coverImageUrl;
    public ConnectionState inboundConnectionState;
    public ConnectionState outboundConnectionState;

}
