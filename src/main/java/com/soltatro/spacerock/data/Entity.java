/*
 * Base record for server entities. The JSON constructor reads entityKey and entityType, falling
 * back to an empty string for either on error, and then allocates one container. A type ending in
 * "collection" gets listData and any other type gets detailData. getData returns whichever
 * container that same suffix test selects.
 */
package com.soltatro.spacerock.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Entity {

	public String entityKey;
	public String entityType;
	public HashMap<String, String> detailData;
	public List<Entity> listData;
	public boolean isCollectionEntity = false;
	
	
	
	public Entity() { }
	
	public Entity(JSONObject jsonObject) {
		try {
			entityKey = jsonObject.getString("entityKey");
		} catch (JSONException e) {
			Log.e("Entity", "parse entityKey error " + e.getMessage());
			entityKey = "";
		}
		
		if(!jsonObject.has("entityType")) {
			Log.e("Entity", "json doesn't entityType " + jsonObject.toString());
		}
		
		try {
			entityType = jsonObject.getString("entityType");
		} catch (JSONException e) {
			e.printStackTrace();
			entityType = "";
		}
		
		// A missing entityType has already become "" here, so it is treated as a detail entity
		// with a map.
		isCollectionEntity = entityType.endsWith("collection");
		
		if(isCollectionEntity)
			listData =  new ArrayList<Entity>();
		else
		 	detailData = new HashMap<String, String>();
	}
	
	public Object getData() {
		if(entityType.endsWith("collection"))
			return listData;
		
		return detailData;
	}
	
	public String getSourceDescription() { return ""; }
}
