/*
 * Checks profiles against the stub server. Each test seeds accounts and connections, signs in,
 * then opens a profile from the left nav or by tapping a name in a home stream row through
 * tapName. PeopleScreen.profile waits until the action bar title and header show the expected
 * person. The tests cover the signed-in account's own header and tabs, a profile the server
 * reports as unavailable, and leaving a profile before its answer comes back.
 */
package com.soltatro.spacerock.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;
import com.soltatro.spacerock.views.HorizontalPageViewer;

import stubs.server.State;

/** A profile, opened from the left nav and from a stream row. */
public class ProfileJobTest extends AppTestBase {

	@Test
	public void leftNavOpensTheOwnProfileWithItsHeaderAndTabs() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		dana.aboutMe = "Agent and skeptic";
		dana.websiteUri = "https://site.example/dana";
		dana.residenceLocationKey = "location_3685801";
		dana.songKey = "song_8001";
		// One outbound connection and two inbound ones, which the header counts below expect as 1
		// and 2.
		server().connect(dana, fox.entityKey());
		server().connect(fox, dana.entityKey());
		server().connect(walter, dana.entityKey());
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		AppDriver.leftNav(home, R.id.left_nav_profile_row);

		final List<String> texts = AppDriver.texts(PeopleScreen.profile(home, "Dana Scully"));
		// The first four texts of the profile are its tab labels, in this order.
		assertEquals(List.of("Latest", "Photos", "Connections", "Portfolio"), texts.subList(0, 4));
		final HorizontalPageViewer pages = (HorizontalPageViewer) home.findViewById(R.id.profile_header_scroller);
		assertEquals(2, pages.getPageCount());
		assertEquals("1", ((TextView) pages.findViewById(R.id.outboundConnections)).getText().toString());
		assertEquals("2", ((TextView) pages.findViewById(R.id.inboundConnections)).getText().toString());
		assertEquals("Agent and skeptic", ((TextView) pages.findViewById(R.id.user_title)).getText().toString());
		// The location and song keys seeded above are expected to be shown as these texts.
		assertEquals("Los Angeles, CA", ((TextView) pages.findViewById(R.id.userLocation)).getText().toString());
		assertEquals("https://site.example/dana", ((TextView) pages.findViewById(R.id.userWebsite)).getText().toString());
		assertEquals("Harbor Lights - Luna Harbor", ((TextView) pages.findViewById(R.id.user_profile_song)).getText().toString());
		assertTrue(texts.contains("Top 8"));
		// The Top 8 grid is expected to hold one entry.
		assertEquals(1, ((GridView) home.findViewById(R.id.user_top8_friends_grid)).getAdapter().getCount());
	}

	@Test
	public void aNameInTheStreamOpensThatProfileOrSaysItIsGone() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		walter.aboutMe = "Assistant Director";
		server().connect(dana, fox.entityKey());
		server().connect(dana, walter.entityKey());
		server().postStatus(fox, "The truth is out there", null, null);
		server().postStatus(walter, "Report to my office", null, null);
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		// The username changes on the server after sign-in; the test expects tapping the name then
		// to end in a not-available alert.
		fox.username = "foxmulder";
		tapName(home, "Fox Mulder");
		AppDriver.waitDrawing(home, "the error", () -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("This profile is not available.",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Leaves that screen so the stream is shown again for the next tap.
		home.onBackPressed();

		tapName(home, "Walter Skinner");
		assertTrue(AppDriver.texts(PeopleScreen.profile(home, "Walter Skinner")).contains("Assistant Director"));
	}

	@Test
	public void aProfileLeftBeforeItLoadsSaysNothing() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		server().postStatus(fox, "The truth is out there", null, null);
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		tapName(home, "Fox Mulder");
		// Runs the tap's queued work on the main looper, so the profile has started loading before
		// back is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		home.onBackPressed();
		// Runs the back navigation's fragment transaction now, so the profile screen is gone
		// before its answer arrives.
		home.getSupportFragmentManager().executePendingTransactions();
		// Waits two seconds of wall-clock time for the profile's answer; the assertion then
		// expects no alert from it.
		final long answered = System.currentTimeMillis() + 2000;
		AppDriver.waitFor("the profile's answer", () -> System.currentTimeMillis() > answered);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Taps the name in the footer of the home stream row that names this person. */
	private static void tapName(HomeActivity home, String name) {
		final TextView footer = AppDriver.waitDrawing(home, "a stream row by " + name, () -> {
			final ListView stream = (ListView) home.findViewById(android.R.id.list);
			// The loop condition repeats the null and shown checks, so the result stays null while
			// the stream list is missing or hidden.
			for (int i = 0; stream != null && stream.isShown() && i < stream.getChildCount(); i++) {
				final TextView text = (TextView) stream.getChildAt(i).findViewById(R.id.footer_content);
				if (text != null && text.getText().toString().startsWith(name)) {
					return text;
				}
			}
			return null;
		});
		final Spanned text = (Spanned) footer.getText();
		// Clicks the first clickable span within the name's characters at the start of the footer;
		// with none there, indexing the empty array throws.
		text.getSpans(0, name.length(), ClickableSpan.class)[0].onClick(footer);
	}
}
