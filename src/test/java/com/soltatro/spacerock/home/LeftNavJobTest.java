/*
 * Checks the left drawer of the signed-in home screen: its row texts with an unseen messages count
 * of one, the profile photo loaded from the stub server, and the fragment each row opens. The open
 * helper taps a row, lets frames pass and then reads content_frame, so each check sees the
 * fragment after the change has been made. Search is checked apart from the other rows because it
 * lands in search_frame rather than content_frame.
 */
package com.soltatro.spacerock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.messages.MessagesFoldersFragment;
import com.soltatro.spacerock.notifications.NotificationsFragment;
import com.soltatro.spacerock.peoplebrowse.PeopleBrowseFragment;
import com.soltatro.spacerock.profile.ProfileFragment;
import com.soltatro.spacerock.search.SearchFragment;
import com.soltatro.spacerock.settings.SettingsFragment;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;

/** The left nav's profile row, its rows to every section and the unseen messages badge. */
public class LeftNavJobTest extends AppTestBase {

	@Test
	public void profileRowSectionsAndUnseenBadge() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		// A 90 pixel wide picture lets the test tell the loaded photo from the placeholder by its
		// intrinsic width below.
		dana.profileImage = server().storeMedia("dana.jpg", "image/jpeg", Backend.picture("dana", "jpg", 90, 60));
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		// One message from fox to dana makes the unseen count 1, which shows as its own text right
		// after Messages.
		server().sendMessage(fox, Collections.singletonList(dana), "Are you there?", "m1");

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		HomeScreen.menu(home, android.R.id.home);
		final View nav = home.findViewById(R.id.left_drawer);
		// The lambda returns null until the "1" is drawn, so the whole row list is compared only
		// once the badge has arrived.
		assertEquals(Arrays.asList("Dana Scully", "Search", "Stream", "Notifications", "Messages", "1", "Discover",
				"People", "Other", "Settings"), AppDriver.waitDrawing(home, "the unseen count",
						() -> AppDriver.texts(nav).contains("1") ? AppDriver.texts(nav) : null));
		final ImageView photo = (ImageView) nav.findViewById(R.id.left_nav_row_profile_image);
		AppDriver.waitDrawing(home, "the profile photo, not the placeholder",
				() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 90);

		assertTrue(open(home, R.id.left_nav_profile_row) instanceof ProfileFragment);
		assertTrue(open(home, R.id.left_nav_notifications_row) instanceof NotificationsFragment);
		assertTrue(open(home, R.id.left_nav_messages_row) instanceof MessagesFoldersFragment);
		assertTrue(open(home, R.id.left_nav_people_row) instanceof PeopleBrowseFragment);
		assertTrue(open(home, R.id.left_nav_settings_row) instanceof SettingsFragment);
		assertTrue(open(home, R.id.left_nav_stream_row) instanceof HomeFragment);
		home.findViewById(R.id.left_nav_search_row).performClick();
		HomeScreen.frames(home);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.search_frame) instanceof SearchFragment);
	}

	/** Taps a row of the left nav and returns the screen it leads to. */
	private static Fragment open(HomeActivity home, int row) {
		// performClick calls the row's listener directly without touch dispatch; the frames that
		// follow run the main looper so the new fragment is in place before content_frame is read.
		home.findViewById(row).performClick();
		HomeScreen.frames(home);
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
