package com.soltatro.spacerock.models.stream;

/**
 * Represents some constant values associated with the Stream interface.
 * 
 */
public final class StreamConstants {
	/**
	 * The default filter values for the stream.
	 */
	public static final String DEFAULT_STREAM_FILTERS = "profile,profiledetails,profilecollection,status,image,livestream,song;play;all;radiostation";
}
