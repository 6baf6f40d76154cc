/*
 * Tests DateHelperImpl with a mocked Resources. A time taken now falls inside the one-second "just
 * now" window and reads the string resource. A time two minutes back takes the DateUtils path
 * instead.
 */
package com.soltatro.spacerock.models.core;

import android.content.res.Resources;

import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.spacerock.R;

import org.joda.time.DateTime;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class DateHelperTest
		extends MySpaceTestCase {
	private DateHelper target;
	@Mock
	private Resources resources;

	@Override
	protected void setUp()
			throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		this.target = new DateHelperImpl(resources);
	}

	public void testGetRelativeTimestampJustNow() {
		Mockito.when(this.resources.getString(R.string.timestamp_just_now)).thenReturn("just now");
		// This DateTime.now() is taken only moments before the one inside the method, so the
		// difference stays within one second.
		assertEquals("just now", this.target.getRelativeTimestamp(DateTime.now()));
		Mockito.verify(this.resources).getString(R.string.timestamp_just_now);
	}

	public void testGetRelativeTimestamp() {
		// Only a non-null result is asserted; the first argument is the failure message, not an
		// expected value.
		assertNotNull("1 second ago", this.target.getRelativeTimestamp(DateTime.now().minusMinutes(2)));
	}
}
