package com.soltatro.spacerock.models.core;

import org.joda.time.DateTime;

/**
 * Turns a past instant into a short, human-readable relative time.
 */
public interface DateHelper {
	/**
	 * Returns a timestamp string in the form of 'x minute(s) ago' using the
	 * given date as reference point.
	 *
	 * @param dateTime The date in the past to use.
	 * @return The timestamp string.
	 */
	String getRelativeTimestamp(DateTime dateTime);
}
