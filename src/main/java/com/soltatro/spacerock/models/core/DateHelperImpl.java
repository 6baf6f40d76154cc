package com.soltatro.spacerock.models.core;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.google.inject.Inject;
import com.soltatro.spacerock.R;

import org.joda.time.DateTime;

final class DateHelperImpl
	implements DateHelper {
	private final Resources resources;

	@Inject
	public DateHelperImpl(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Returns a timestamp string in the form of 'x minute(s) ago' using the
	 * given date as reference point.
	 *
	 * @param dateTime The date in the past to use.
	 * @return The timestamp string.
	 */
	@Override
	public String getRelativeTimestamp(DateTime dateTime) {
		// The current time is read once, so the comparison and the formatted span use the same
		// reference.
		long nowInMillis = DateTime.now().getMillis();
		long thenInMillis = dateTime.getMillis();

		// use "Just now" if at most a second ago
		if (nowInMillis - thenInMillis <= DateUtils.SECOND_IN_MILLIS) {
			return resources.getString(R.string.timestamp_just_now);
		}

		// SECOND_IN_MILLIS is the smallest unit shown. For example, 120000 ms ago is formatted as
		// minutes.
		return DateUtils.getRelativeTimeSpanString(thenInMillis, nowInMillis, DateUtils.SECOND_IN_MILLIS).toString();
	}
}
