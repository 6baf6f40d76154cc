/*
 * Holds one comment read from a JSON object. The constructor passes the object to parseJsonObject,
 * which copies each recognised key into a field and uses Gson to turn the nested author object
 * into a ProfileDto. The getters then expose the fields, with the published date reformatted on
 * every call.
 */
package com.soltatro.spacerock.data;

import com.google.gson.Gson;
import com.soltatro.spacerock.AppUtils;
import com.soltatro.spacerock.models.profiles.ProfileDto;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	
	private String entityKey;
	
	private String comment;
	
	private String publishedDate;
	
	private ProfileDto  profileDto;
	
	private boolean canReport;

	private boolean canDelete;

	public Comment(JSONObject jsonObject) {
		parseJsonObject(jsonObject);
	}

	public String getEntityKey() {
		return entityKey;
	}

	public String getComment() {
		return comment;
	}

	public String getPublishedDate() {
		// Returns the text that AppUtils.getTimeAgo produces from the raw stored string, not the
		// stored string itself.
		return AppUtils.getTimeAgo(publishedDate);
	}	

	public ProfileDto getUser() {
		return profileDto;
	}
	
	public boolean isCanReport() {
		return canReport;
	}

	public boolean isCanDelete() {
		return canDelete;
	}
	
	/**
	 * Each key is read only when present, so an absent key leaves its field null or false. A
	 * JSONException at any step is printed and ends parsing, and the fields already assigned keep
	 * their values.
	 */
	private void parseJsonObject(JSONObject jsonObject)
	{
		try {
			if(jsonObject.has("entityKey"))
			{
				this.entityKey = jsonObject.getString("entityKey");
			}	
			if(jsonObject.has("comment"))
			{
				this.comment = jsonObject.getString("comment");
			}
			if(jsonObject.has("publishedDate"))
			{
				this.publishedDate = jsonObject.getString("publishedDate");
			}
			if(jsonObject.has("author"))
			{	
				Gson gson = new Gson();
				profileDto = gson.fromJson(jsonObject.getJSONObject("author").toString(), ProfileDto.class);
			}
			if(jsonObject.has("canReport"))
			{
				this.canReport= jsonObject.getBoolean("canReport");
			}
			if(jsonObject.has("canDelete"))
			{
				this.canDelete= jsonObject.getBoolean("canDelete");
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
