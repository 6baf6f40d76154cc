/*
 * Static helpers that turn org.json responses into app objects: profile headers, image and status
 * stream posts, user profiles, connection lists and comment lists. Each method walks a fixed path
 * of keys and array indexes, builds its result at the end, and catches JSONException by printing
 * the stack trace. Methods returning one object therefore give null when any required key or index
 * is missing. List methods return whatever entries were added before the failure, possibly an
 * empty list.
 */
package com.soltatro.spacerock.models.core;

import com.google.gson.Gson;
import com.soltatro.spacerock.data.ProfileHeaderItem;
import com.soltatro.spacerock.data.StreamPostImage;
import com.soltatro.spacerock.data.StreamPostText;
import com.soltatro.spacerock.data.UserProfileOld;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

	/**
	 * connectionCounts with inbound and outbound is required; every other field falls back to an
	 * empty string or an empty friend list when absent. Any JSONException, even one from a nested
	 * key inside an optional block, makes the whole method return null.
	 */
	public static ProfileHeaderItem getProfileHeaderData(JSONObject responseObject){
		
		ProfileHeaderItem profileHeaderItem = null;
		try {
			String websiteUri = "";
			String trackInfo = "";
			String userJsonLocation = "";
			JSONObject connectionCount = responseObject.getJSONObject("connectionCounts");
			
			if(responseObject.has("residenceLocation")){
				JSONObject residenceLocation = responseObject.getJSONObject("residenceLocation");
				// Once residenceLocation is present, locationNameWithHierarchy becomes required;
				// without it the header is null.
				userJsonLocation = residenceLocation.getString("locationNameWithHierarchy");
			}
			
			if(responseObject.has("song"))
			{
				JSONObject songObj = responseObject.getJSONObject("song");
				JSONObject albumObj = songObj.getJSONObject("album");
				String albumName = albumObj.getString("title");
				JSONObject artistObj = albumObj.getJSONObject("artist");
				String artistName = artistObj.getString("name");
				// Example: album title "Blue" and artist name "Band" give "Blue - Band".
				trackInfo = albumName +" - "+artistName;
			}
			if(responseObject.has("websiteUri"))
				websiteUri = responseObject.getString("websiteUri");

			int inbound = connectionCount.getInt("inbound");
			int outbound = connectionCount.getInt("outbound");

			List<UserProfileOld> topFriends = new ArrayList<UserProfileOld>();
			// Both keys are needed because topFriendsProfileIds gives the order and topFriends
			// maps each id to that friend's details. The loop follows the id array, so the list
			// keeps that order, and an id missing from the map throws and drops the whole header.
			if (responseObject.has("topFriends")
					&& responseObject.has("topFriendsProfileIds")) {

				JSONArray topFriendsArrayForLoop = responseObject
						.getJSONArray("topFriendsProfileIds");
				JSONObject friendObjectForLoop = responseObject
						.getJSONObject("topFriends");
				for (int i = 0; i < topFriendsArrayForLoop.length(); i++) {
					JSONObject individualUserDetailsJSONObjectForLoop = friendObjectForLoop
							.getJSONObject(topFriendsArrayForLoop.getString(i));
					UserProfileOld userProfile = new UserProfileOld(
							individualUserDetailsJSONObjectForLoop);
					topFriends.add(userProfile);

				}
			}
			String shortAboutMe = "";
			String longAboutMe = "";
			if(responseObject.has("aboutMe"))
				shortAboutMe = responseObject.getString("aboutMe");
			
			if(responseObject.has("biography"))
				longAboutMe = responseObject.getString("biography");
			
			profileHeaderItem = new ProfileHeaderItem(outbound, inbound, userJsonLocation, websiteUri, trackInfo, topFriends,
					shortAboutMe,longAboutMe);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return profileHeaderItem;

	}
	
	public static void getConnectData(JSONObject connect){
		try {
			JSONArray subjectsArray = connect.getJSONArray("subjects");
			JSONObject subjectObject =subjectsArray.getJSONObject(0);
			JSONObject subjectDataObject = subjectObject.getJSONObject("data");
			new UserProfileOld(subjectDataObject);
			
			JSONArray directObjectArray = connect.getJSONArray("directObjects");
			JSONObject directObjectObject = directObjectArray.getJSONObject(0);
			JSONArray directObjectDataNewsFeed = directObjectObject.getJSONArray("data");
			for(int i =0;i<directObjectDataNewsFeed.length();i++){
				JSONObject indivisualDirectObject = directObjectDataNewsFeed.getJSONObject(i);
				JSONObject directObjectData = indivisualDirectObject.getJSONObject("data");
				
				
				new UserProfileOld(directObjectData);
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the post from the first subject (the author) and the first direct object. The image
	 * URL is the third entry of urls (index 2), so a urls array with fewer than three entries
	 * makes the method return null.
	 */
	public static StreamPostImage getImagePostData(JSONObject imagePost) {
		StreamPostImage streamPostImage = null;
		try {
			// Fails the parse when the "count" object is missing
			imagePost.getJSONObject("count");
			JSONArray subjectsArray = imagePost.getJSONArray("subjects");
			JSONObject subjectObject = subjectsArray.getJSONObject(0);
			JSONObject subjectDataObject = subjectObject.getJSONObject("data");

			UserProfileOld profile = new UserProfileOld(subjectDataObject);
			JSONArray directObjectArray = imagePost
					.getJSONArray("directObjects");
			JSONObject directObjectObject = directObjectArray.getJSONObject(0);
			JSONObject directObjectDataNewsFeed = directObjectObject
					.getJSONObject("data");

			String caption = directObjectDataNewsFeed.getString("caption");
			String imageExtension = directObjectDataNewsFeed
					.getString("imageExtension");

			JSONArray urlArray = directObjectDataNewsFeed
					.getJSONArray("urls");
			JSONObject urlObject = urlArray.getJSONObject(2);
			String profileImageUrl = urlObject.getString("url");
			long imageId = directObjectDataNewsFeed.getLong("imageId");
			streamPostImage = new StreamPostImage(profile, imageId,
					imageExtension, caption, profileImageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return streamPostImage;
	}
	
	/**
	 * The status text sits two levels deep, at directObjects[0].data.data.content. The author
	 * comes from subjects[0].data, as in getImagePostData.
	 */
	public static StreamPostText getStatusPostData(JSONObject statusPost) {
		StreamPostText newsFeedStatusPost = null;
		try {
			// Fails the parse when the "count" object is missing
			statusPost.getJSONObject("count");
			JSONArray subjectsArray = statusPost.getJSONArray("subjects");
			JSONObject subjectObject = subjectsArray.getJSONObject(0);
			JSONObject subjectDataObject = subjectObject.getJSONObject("data");

			UserProfileOld profile = new UserProfileOld(subjectDataObject);
			JSONArray directObjectArray = statusPost
					.getJSONArray("directObjects");

			JSONObject directObjectObject = directObjectArray.getJSONObject(0);
			JSONObject directObjectDataNewsFeed = directObjectObject
					.getJSONObject("data");
			// Reassigning to the inner data object is what moves the content lookup down to the
			// nested level.
			directObjectDataNewsFeed = directObjectDataNewsFeed
					.getJSONObject("data");

			String statusContent = directObjectDataNewsFeed
					.getString("content");
			newsFeedStatusPost = new StreamPostText(profile, statusContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsFeedStatusPost;
	}
	
	/**
	 * Only the first subject is parsed. Any post JSON with a subjects array works here, not just
	 * an image post.
	 */
	public static UserProfileOld getUserProfile(JSONObject imagePost) {
		UserProfileOld userProfile = null;
		try {
			JSONArray subjectsArray = imagePost.getJSONArray("subjects");
			JSONObject subjectObject = subjectsArray.getJSONObject(0);
			JSONObject subjectDataObject = subjectObject.getJSONObject("data");
			userProfile = new UserProfileOld(subjectDataObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userProfile;
	}
	
	/**
	 * Each connection becomes a string map with fullName, username, profile_image and cover_image.
	 * inboundState and outboundState are added only when a connections object is present. Image
	 * keys hold empty strings when their arrays are absent.
	 */
	public static 	List<Map<String,String>> getTestConnections(JSONObject connections){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			JSONArray connectionsArray = connections.getJSONArray("connections");
			for(int i=0;i<connectionsArray.length();i++){
				JSONObject dataObject = connectionsArray.getJSONObject(i);
				String fullName = dataObject.getString("fullName");
				String username = dataObject.getString("username");
				
				String profileImage ="" ;
				String coverImage = "";
				if(dataObject.has("profileImageUrls")){
					JSONArray profileImageUrlsArray = dataObject.getJSONArray("profileImageUrls");
					// Index 1 of profileImageUrls is used. A present array with fewer than two
					// entries throws, which ends the loop and keeps only the earlier connections.
					JSONObject dataObjectInternal = profileImageUrlsArray.getJSONObject(1);
					profileImage = dataObjectInternal.getString("url");
					
					
				}
				if(dataObject.has("coverImageUrls")){
					JSONArray coverImageUrlsArray = dataObject.getJSONArray("coverImageUrls");
					// Index 3 of coverImageUrls is used. A present array with fewer than four
					// entries ends parsing the same way.
					JSONObject cInternal = coverImageUrlsArray.getJSONObject(3);
					coverImage = cInternal.getString("url");
				}
				Map<String, String> eachConnectionData = new HashMap<String, String>();
				eachConnectionData.put("fullName", fullName);
				eachConnectionData.put("username", username);
				eachConnectionData.put("profile_image", profileImage);
				eachConnectionData.put("cover_image", coverImage);
				if(dataObject.has("connections")){
					JSONObject relationship = dataObject.getJSONObject("connections");
					String inboundState=relationship.getString("inboundState");
					String outboundtState = relationship.getString("outboundState");
					
					eachConnectionData.put("inboundState", inboundState);
					eachConnectionData.put("outboundState", outboundtState);
				}
				
				
				list.add(eachConnectionData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * Each connection object is mapped to ProfileDto by Gson through its JSON string. A
	 * JSONException stops the loop and returns the profiles parsed so far.
	 */
	public static 	List<ProfileDto> getConnections(JSONObject connections){
		List<ProfileDto> list = new ArrayList<ProfileDto>();
		try {
			JSONArray connectionsArray = connections.getJSONArray("connections");
			for(int i=0;i<connectionsArray.length();i++){
				JSONObject dataObject = connectionsArray.getJSONObject(i);
				Gson gson = new Gson();
				ProfileDto  profile = gson.fromJson(dataObject.toString(),ProfileDto.class);
				
				list.add(profile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * Returns an empty list when the comments key is absent or its array is empty. Each comment
	 * becomes a map holding only the keys present in its JSON, so callers must handle missing
	 * entries.
	 */
	public static 	List<Map<String,String>> getComments(JSONObject comments){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			if(comments.has("comments")){
				JSONArray commentsArray = comments.getJSONArray("comments");
				if(commentsArray!=null && commentsArray.length()>0){
					for(int i=0;i<commentsArray.length();i++){
						JSONObject dataObject = commentsArray.getJSONObject(i);
						Map<String, String> eachComment = new HashMap<String, String>();
						
						if(dataObject.has("entityKey")){
							String entityKey = dataObject.getString("entityKey");
							eachComment.put("entityKey", entityKey);
						}
						
						if(dataObject.has("comment")){
							String comment = dataObject.getString("comment");
							eachComment.put("comment", comment);
						}
						
						if(dataObject.has("publishedDate")){
							String publishedDate = dataObject.getString("publishedDate");
							eachComment.put("publishedDate", publishedDate);
						}
						
						// Inside this block the image URL comes from index 4 of the comment's own
						// profileImageUrls, and the name from author.fullName, stored under
						// userName. Fewer than five URLs throws and ends parsing, keeping the
						// earlier comments.
						if(dataObject.has("author")){
							JSONObject author = dataObject.getJSONObject("author");
							
							JSONArray profileImageUrlsArray = dataObject. getJSONArray("profileImageUrls");
							JSONObject dataObjectInternal = profileImageUrlsArray.getJSONObject(4);
							String userProfileImage = dataObjectInternal.getString("url");
							eachComment.put("userProfileImage", userProfileImage);
							
							String fullName = author.getString("fullName");
							eachComment.put("userName", fullName);
						}
						
						if(dataObject.has("canReport")){
							String canReport = dataObject.getString("canReport");
							eachComment.put("canReport", canReport);
						}
						
						if(dataObject.has("canDelete")){
							String canDelete = dataObject.getString("canDelete");
							eachComment.put("canDelete", canDelete);
						}
						
						list.add(eachComment);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
