/*
 * value is the integer carried by the searchMode attribute. getByValue maps 1 to PROFILES, 2 to
 * ARTISTS, and any other value to CONVERSATION_PARTICIPANTS.
 */
package com.soltatro.spacerock.search;

/**
 * Represents the search mode of a Searcher.
 */
public enum SearcherMode 
{
	PROFILES(1), 

	ARTISTS(2),

	CONVERSATION_PARTICIPANTS(3);
	
	final int value;
	
	private SearcherMode(int value)
	{
		this.value = value;
	}
	
	final static SearcherMode getByValue(int value)
	{
		switch(value)
		{
			case 1:
				return PROFILES;
			case 2:
				return ARTISTS;
			default:
				return CONVERSATION_PARTICIPANTS;
		}
	}
}
