/*
 * Opens SuperpostActivity through HostMedia from home and posts statuses against the stub server.
 * The first test enables GPS and feeds a simulated fix. It checks the shown place name, the toast,
 * the stored post's text and location key, and that home's stream shows the post. The second posts
 * with no text and expects an error toast, a cancelled result and nothing stored. The third
 * reaches another account's profile through the byline link in the stream and posts there,
 * checking the post's target key. The private byline helper searches the view tree depth first for
 * a shown spanned text that starts with a given name.
 */
package com.soltatro.spacerock.superpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.image.create.HostMedia;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** Superpost: status posts from the home bar and from a profile's header. */
public class SuperpostJobTest extends AppTestBase {

	@Test
	public void postsStatusWithLocationFromHome() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before sign-in, so it is already on when the post screen asks
		// for a location.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		HostMedia.create(home, HostMedia.POST);
		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);
		final Location downtown = new Location(LocationManager.GPS_PROVIDER);
		downtown.setLatitude(34.05);
		downtown.setLongitude(-118.24);
		downtown.setTime(System.currentTimeMillis());
		// The fix is fed only after the post screen is open, and the place view is waited on until
		// it is shown.
		shadowOf(locations).simulateLocation(downtown);
		final TextView place = (TextView) post.findViewById(R.id.post_location);
		AppDriver.waitFor("the place", () -> place.isShown());
		assertEquals("Los Angeles, CA", place.getText().toString());

		AppDriver.type(post, R.id.post_text, "Hello from LA");
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		assertEquals("Posted!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server().posts().size());
		assertEquals("Hello from LA", server().posts().get(0).text);
		assertEquals("location_3685801", server().posts().get(0).locationKey);
		// The stream refresh happens after the post screen has finished, so the main looper runs
		// until the new text appears.
		AppDriver.waitFor("the home stream to show the post",
				() -> AppDriver.texts(home.getWindow().getDecorView()).contains("Hello from LA"));
	}

	@Test
	public void refusesEmptyPost() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		HostMedia.create(home, HostMedia.POST);
		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		// An empty post shows the same network error text as a failed request, finishes with
		// RESULT_CANCELED and stores nothing on the server.
		assertEquals("Network error. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(post).getResultCode());
		assertTrue(server().posts().isEmpty());
	}

	@Test
	public void postsOnAnotherProfile() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		server().postStatus(fox, "The truth is out there", null, null);
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		// A tap on the author's name in the home stream opens the profile.
		final TextView byline = AppDriver.waitFor("Fox's post", () -> byline(home.getWindow().getDecorView(), "Fox Mulder"));
		// The author's name is a ClickableSpan inside the byline, not a separate view. The test
		// fires the first span's onClick with the byline itself, as a tap on the name would.
		final Spanned text = (Spanned) byline.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(byline);
		// post_user on the opened profile leads into the same SuperpostActivity, now aimed at that
		// profile.
		AppDriver.click(home, R.id.post_user);
		final SuperpostActivity post = AppDriver.follow(SuperpostActivity.class);
		AppDriver.type(post, R.id.post_text, "Hello Fox");
		shadowOf(post).clickMenuItem(R.id.action_post);
		AppDriver.waitFor("the post to finish", () -> post.isFinishing());
		// There are two posts now: the other account's seeded status at index 0 and the new one at
		// index 1, whose target is the profile's entity key.
		assertEquals(2, server().posts().size());
		assertEquals("Hello Fox", server().posts().get(1).text);
		assertEquals(fox.entityKey(), server().posts().get(1).targetKey);
		AppDriver.waitFor("the profile stream to show the post",
				() -> AppDriver.texts(home.getWindow().getDecorView()).contains("Hello Fox"));
	}

	/** The shown stream byline starting with the author's name. */
	private static TextView byline(View view, String name) {
		// Only a shown TextView with Spanned text qualifies, which skips plain labels that carry
		// the same name. The first match in depth-first child order wins, and null lets waitFor
		// keep looping.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof Spanned
				&& ((TextView) view).getText().toString().startsWith(name)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final TextView found = byline(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
