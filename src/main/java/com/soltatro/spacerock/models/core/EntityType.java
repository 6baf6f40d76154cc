/*
 * Enumerates the kinds of entity the models handle, pairing each constant with a fixed string
 * form.
 */
package com.soltatro.spacerock.models.core;

public enum EntityType 
{	
	IMAGE("image"),
	STATUS("status"),
	PROFILE_DETAILS("profiledetails"),
	PROFILE_COLLECTION("profilecollection"),
	SONG("song"),
	VIDEO("video"),
	PLAYLIST("Playlist"),
	MUSICALBUM("musicalbum");
	
	private final String type;
	
	EntityType(String type) 
	{
		this.type = type;
	}
	
	/**
	 * Returns that string exactly as given to the constructor, case included.
	 */
	public String getType()
	{
		return this.type;
	}

	public int getTypeValue()
	{
		return Integer.valueOf(this.type);
	}

}
