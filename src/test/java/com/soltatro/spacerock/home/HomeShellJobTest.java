/*
 * Signs a user in against the stub server and walks the home shell in one test: the action bar's
 * title and items, the left and right drawers, the bottom bar's create buttons, a stream row's
 * comments screen, and the Back order out of search and then out of the activity. Each action goes
 * through HomeScreen, which lets frames pass afterwards, so a drawer or fragment change has
 * settled before the next assertion reads it. The steps build on each other, so changing one can
 * change what the later ones start from.
 */
package com.soltatro.spacerock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.comments.CommentsFragment;
import com.soltatro.spacerock.search.SearchFragment;
import com.soltatro.spacerock.superpost.SuperpostActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** The home shell: action bar, both drawers, the bottom bar and the order Back goes in. */
public class HomeShellJobTest extends AppTestBase {

	@Test
	public void drawersActionBarBottomBarAndBack() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		// Connecting both ways and marking fox online gives dana's online list in the right drawer
		// a name to show, which is checked below.
		server().connect(dana, fox.entityKey());
		server().connect(fox, dana.entityKey());
		server().markOnline(fox);
		// The status post gives the stream one row, which stream(home, 1) waits for and row(...,
		// 0) later opens comments on.
		server().postStatus(dana, "Back in the office", null, null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		// Waits until the stream shows at least one row, then lets about a second of frames pass
		// before the action bar is read.
		HomeScreen.stream(home, 1);
		HomeScreen.frames(home);
		assertEquals("Stream", home.getActionBar().getTitle());
		final Menu menu = shadowOf(home).getOptionsMenu();
		assertEquals("Online", menu.findItem(R.id.action_online_now).getTitle());
		assertEquals("Filter", menu.findItem(R.id.stream_action_filter).getTitle());

		final DrawerLayout drawers = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// android.R.id.home is the action bar icon; picking it here opens the start drawer.
		HomeScreen.menu(home, android.R.id.home);
		assertTrue(drawers.isDrawerOpen(Gravity.START));
		// Picking Online while the start drawer is open must switch to the end drawer, so only one
		// drawer is open at a time.
		HomeScreen.menu(home, R.id.action_online_now);
		assertTrue(drawers.isDrawerOpen(Gravity.END));
		assertFalse("one drawer at a time", drawers.isDrawerOpen(Gravity.START));
		assertTrue(AppDriver.waitDrawing(home, "the online list",
				() -> AppDriver.texts(home.findViewById(R.id.right_drawer)).contains("Fox Mulder")));
		// Picking Online again closes the end drawer, and the title is back to Stream.
		HomeScreen.menu(home, R.id.action_online_now);
		assertFalse(drawers.isDrawerOpen(Gravity.END));
		assertEquals("Stream", home.getActionBar().getTitle());

		final ViewGroup bottomBar = (ViewGroup) home.findViewById(R.id.bottom_nav_bar);
		HomeScreen.touch(home, home.findViewById(R.id.plus_button));
		// The bar's second child is expected to be a create button that the plus touch has just
		// made visible.
		final View post = bottomBar.getChildAt(1);
		assertEquals("the create buttons fan out", View.VISIBLE, post.getVisibility());
		HomeScreen.touch(home, post);
		// Robolectric records the started activity instead of running it, so the home activity is
		// still the one driven by the steps below.
		assertEquals(SuperpostActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());

		// The first row's comment icon replaces the content frame's fragment with
		// CommentsFragment.
		HomeScreen.row(home, HomeScreen.stream(home, 1), 0).findViewById(R.id.comment_icon).performClick();
		HomeScreen.frames(home);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CommentsFragment);
		// From comments, the icon goes back to HomeFragment instead of opening the drawer; the
		// second pick then opens the start drawer so its search row can be tapped.
		HomeScreen.menu(home, android.R.id.home);
		assertTrue("the icon goes back here", home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		HomeScreen.menu(home, android.R.id.home);
		home.findViewById(R.id.left_nav_search_row).performClick();
		HomeScreen.frames(home);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.search_frame) instanceof SearchFragment);
		// The first Back only removes the search fragment; the second, from the stream, finishes
		// the activity.
		home.onBackPressed();
		HomeScreen.frames(home);
		assertEquals("search closes first", null, home.getSupportFragmentManager().findFragmentById(R.id.search_frame));
		assertFalse(home.isFinishing());
		home.onBackPressed();
		HomeScreen.frames(home);
		assertTrue("back from the stream leaves", home.isFinishing());
	}
}
