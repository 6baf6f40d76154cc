/*
 * Checks the Gson setup that BaseCustomizer applies to a builder: DateTime values are written and
 * read as ISO text with an offset, Instant values as epoch milliseconds, and unreadable date text
 * fails the parse. Every test uses the gson built in setUp, which also pins Joda's default zone.
 * tearDown puts the earlier default back so later tests in the same JVM see the zone they started
 * with.
 */
package com.soltatro.android.json;

import static org.junit.Assert.assertEquals;


import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Joda times as the service writes and reads them.
 */
public class BaseCustomizerRulesTest {

	private DateTimeZone previousZone;
	private Gson gson;

	@Before
	public void setUp() {
		previousZone = DateTimeZone.getDefault();
		// Read DateTime values land in Joda's default zone, so pinning it keeps the asserted zone
		// ID and hour independent of the machine running the test.
		DateTimeZone.setDefault(DateTimeZone.forID("America/Los_Angeles"));
		final GsonBuilder builder = new GsonBuilder();
		new BaseCustomizer().customizeBuilder(builder);
		gson = builder.create();
	}

	@After
	public void tearDown() {
		DateTimeZone.setDefault(previousZone);
	}

	@Test
	public void dateTimeIsIsoTextWithOffset() {
		final DateTimeContainer container = new DateTimeContainer();
		container.dateTime = new DateTime(2011, 3, 24, 7, 13, 55, DateTimeZone.forOffsetHours(2));

		// The value's own offset, +02:00, is written rather than the default zone's, and
		// milliseconds are always spelled out.
		assertEquals("{\"dateTime\":\"2011-03-24T07:13:55.000+02:00\"}", gson.toJson(container));
	}

	@Test
	public void dateTimeIsReadIntoTheDefaultZone() {
		final DateTimeContainer container = gson.fromJson("{\"dateTime\":\"2014-06-01T10:00:00.1234567+00:00\"}",
				DateTimeContainer.class);

		assertEquals("America/Los_Angeles", container.dateTime.getZone().getID());
		// 10:00 at offset zero becomes hour 3 here, because the pinned zone is seven hours behind
		// on this date.
		assertEquals(3, container.dateTime.getHourOfDay());
		// The seven-digit fraction is kept to millisecond precision, which leaves 123.
		assertEquals(123, container.dateTime.getMillisOfSecond());
	}

	@Test
	public void instantIsEpochMillisBothWays() {
		final InstantContainer container = new InstantContainer();
		container.instant = new Instant(12345L);

		assertEquals("{\"instant\":12345}", gson.toJson(container));
		assertEquals(12345L, gson.fromJson("{\"instant\":12345}", InstantContainer.class).instant.getMillis());
	}

	@Test(expected = JsonParseException.class)
	public void malformedDateIsAParseError() {
		gson.fromJson("{\"dateTime\":\"yesterday\"}", DateTimeContainer.class);
	}
}
