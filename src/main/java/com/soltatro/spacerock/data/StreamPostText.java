/*
 * Holds one text post in a stream: the author's UserProfileOld and the post text, both set once by
 * the constructor.
 */
package com.soltatro.spacerock.data;

public class StreamPostText {
    private UserProfileOld profile;
	private String postString;
		
	
	public StreamPostText(UserProfileOld profile, String postString) {
		super();
		this.profile = profile;
		this.postString = postString;
	}

	public UserProfileOld getProfile() {
        return profile;
    }
	
	public String getPostString() {
		return postString;
	}

}
