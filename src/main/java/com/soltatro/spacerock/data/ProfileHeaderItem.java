/*
 * Value holder for a profile header: connection counts, location, website, song title, top
 * friends, about-me and biography. All are set once in the constructor and read only through
 * getters, with no setters.
 */
package com.soltatro.spacerock.data;

import java.util.ArrayList;
import java.util.List;

public class ProfileHeaderItem {

		private String location;
		private String websiteUri;
		private String songTitle;
		private List<UserProfileOld> topFriendsUserNameList  = new ArrayList<UserProfileOld>();
		private int outboundConnectionCount;
		private int inboundConnectionCount;
		private String aboutMe;
		private String biography;
		

		/**
		 * The argument order is outbound count first, then inbound. The list reference passed in
		 * replaces the empty default list, so passing null makes getTopFriendsUserNameList return
		 * null.
		 */
		public ProfileHeaderItem(int outboundConnectionCount,
				int inboundConnectionCount, String location, String websiteUri,
				String songTitle, List<UserProfileOld> topFriendsUserNameList, String aboutMe, String biography) {
			super();
			this.inboundConnectionCount = inboundConnectionCount;
			this.outboundConnectionCount=outboundConnectionCount;
			this.location = location;
			this.websiteUri = websiteUri;
			this.songTitle = songTitle;
			this.topFriendsUserNameList = topFriendsUserNameList;
			this.aboutMe = aboutMe;
			this.biography = biography;
		}

		public int getOutboundConnectionCount() {
			return outboundConnectionCount;
		}

		public int getInboundConnectionCount() {
			return inboundConnectionCount;
		}

		public String getLocation() {
			return location;
		}

		public String getWebsiteUri() {
			return websiteUri;
		}

		public String getSongTitle() {
			return songTitle;
		}

		public List<UserProfileOld> getTopFriendsUserNameList() {
			return topFriendsUserNameList;
		}

		public String getAboutMe() {
			return aboutMe;
		}

		public String getBiography() {
			return biography;
		}

}
