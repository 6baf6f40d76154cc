/*
 * Creates the account that signs in plus four others on the test server, then walks home, the
 * people browser and its card pager while reading the beacons the server recorded. beacon() finds
 * a recorded beacon by its directObjectEntityKeyText, and waitDrawing is given it to wait for each
 * one. The assertions tie each beacon to the app's state when it was sent: no authenticated
 * profile before sign-in, the signed-in ids afterwards, and one pageId shared by the people
 * screen's view, tap and swipe beacons.
 */
package com.soltatro.spacerock.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** View, tap and swipe beacons reach /beacon/v3 with what the app knows at that moment. */
public class BeaconJobTest extends AppTestBase {

	@Test
	public void sendsViewTapAndSwipeBeacons() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		// These four accounts fill the people browser; the card pager below is awaited until it
		// holds exactly four cards.
		for (String name : new String[] { "fox", "walter", "monica", "john" }) {
			server().createAccount(name, name + "@mail.example", "Secret123!", name);
		}

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final JsonObject signin = beacon("screen_signin");
		// The sign-in screen's beacon is sent before authentication, so it has no authenticated
		// profile id.
		assertFalse("nobody signed in yet", signin.has("authenticatedProfileId"));
		final JsonObject view = AppDriver.waitDrawing(home, "the home view beacon", () -> beacon("screen_home"));
		assertEquals("View", view.get("actionText").getAsString());
		assertEquals("home", view.get("requestFunctionalContext").getAsString());
		assertEquals(String.valueOf(dana.profileId), view.get("authenticatedProfileId").getAsString());
		assertEquals(String.valueOf(dana.loginId), view.get("authenticatedLoginId").getAsString());
		assertEquals("3", view.get("beaconVersionValue").getAsString());
		// Every field is read as a string, so the width is compared as the text "320".
		assertEquals("320", view.get("screenWidthPixels").getAsString());
		// UUID.fromString throws on text that is not a UUID, so this line alone checks the
		// pageId's form.
		UUID.fromString(view.get("pageId").getAsString());

		HomeScreen.menu(home, android.R.id.home);
		home.findViewById(R.id.left_nav_people_row).performClick();
		HomeScreen.frames(home);
		// The people screen's pageId is kept to compare with the tap and swipe beacons sent from
		// that same screen.
		final String page = AppDriver.waitDrawing(home, "the people view beacon", () -> beacon("screen_peoplebrowse"))
				.get("pageId").getAsString();
		ShadowDialog.getLatestDialog().findViewById(R.id.browse_start_button).performClick();
		final JsonObject tap = AppDriver.waitDrawing(home, "the tap beacon", () -> beacon("button_filtersstart"));
		assertEquals("Tap", tap.get("actionText").getAsString());
		assertEquals("All", tap.get("gender").getAsString());
		assertEquals("Member", tap.get("profileRole").getAsString());
		assertTrue(tap.has("maximumAge"));
		assertEquals("one page id per screen", page, tap.get("pageId").getAsString());

		final ViewPager cards = AppDriver.waitDrawing(home, "the people cards", () -> {
			final ViewPager pager = (ViewPager) home.findViewById(R.id.peoplebrowse_pager);
			return pager.getAdapter().getCount() == 4 ? pager : null;
		});
		HomeScreen.swipeLeft(home, cards);
		// One swipe over four cards sends no listitem_profile beacon; the second swipe does.
		assertEquals("no swipe beacon before the last cards", null, beacon("listitem_profile"));
		HomeScreen.swipeLeft(home, cards);
		final JsonObject swipe = AppDriver.waitDrawing(home, "the swipe beacon", () -> beacon("listitem_profile"));
		assertEquals("Swipe", swipe.get("actionText").getAsString());
		assertEquals("peoplebrowse", swipe.get("requestFunctionalContext").getAsString());
		assertEquals(page, swipe.get("pageId").getAsString());
	}

	/** The fields of the beacon the server got for this direct object, or null. */
	private static JsonObject beacon(String directObject) {
		// Beacons are searched in server order and the first match is returned; null when none
		// matches, which the absence check after the first swipe relies on.
		for (State.Beacon beacon : server().beacons()) {
			if (directObject.equals(beacon.fields.get("directObjectEntityKeyText").getAsString())) {
				return beacon.fields;
			}
		}
		return null;
	}
}
