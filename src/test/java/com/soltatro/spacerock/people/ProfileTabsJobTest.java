/*
 * Works the Photos, Connections and Portfolio tabs of the signed-in account's own profile against
 * the stub server. Each test seeds images or connections, signs in, opens the profile from the
 * left nav and waits for it with PeopleScreen.profile before clicking a tab. The dana field holds
 * the account from the latest signInWithPhotos or signInWithConnections call, so a test can add
 * connections to it afterward. count and names read what the tabs draw, so the waits can poll
 * them.
 */
package com.soltatro.spacerock.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.FullScreenImageDialog;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.image.create.GifPlayerActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;
import com.soltatro.spacerock.views.staggeredGridView.StaggeredGridView;

import stubs.server.Backend;
import stubs.server.State;

/** The Photos, Connections and Portfolio tabs of a profile. */
public class ProfileTabsJobTest extends AppTestBase {

	private State.Account dana;

	private HomeActivity signInWithPhotos(int count) {
		dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		for (int i = 1; i <= count; i++) {
			// Each picture is 60 wide and 40 plus its number tall, so the photos differ in size;
			// only photo 1 gets a video, stored as four zero bytes.
			final State.Media photo = server().storeMedia("photo" + i + ".jpg", "image/jpeg", Backend.picture("photo" + i, "jpg", 60, 40 + i));
			final State.Media movie = i == 1 ? server().storeMedia("movie1.mp4", "video/mp4", new byte[] { 0, 0, 0, 0 }) : null;
			server().postImage(dana, photo, movie, "Photo " + i, null);
		}
		return AppDriver.signIn("dana@mail.example", "Secret123!");
	}

	@Test
	public void photosShowInAGridAndAListLoadMoreAndOpen() {
		final HomeActivity home = signInWithPhotos(14);
		AppDriver.leftNav(home, R.id.left_nav_profile_row);
		PeopleScreen.profile(home, "Dana Scully");

		PeopleScreen.shown(home, R.id.profile_photos).performClick();
		final StaggeredGridView grid = (StaggeredGridView) PeopleScreen.shown(home, R.id.staggeredGridView);
		// The grid is expected to draw 12 of the 14 photos first; scrolling to the bottom brings
		// the other 2.
		AppDriver.waitDrawing(home, "the first page of photos", () -> count(grid, R.id.photos_imageview) == 12);
		grid.fullScroll(View.FOCUS_DOWN);
		AppDriver.waitDrawing(home, "the next page of photos", () -> count(grid, R.id.photos_imageview) == 14);

		PeopleScreen.shown(home, R.id.photos_list_radio_button).performClick();
		final ListView list = (ListView) PeopleScreen.shown(home, R.id.photosListView);
		assertEquals(14, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FullScreenImageDialog);
		// Position 0 is the newest photo, number 14.
		assertEquals("Photo 14", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.image_details_text)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// Position 13 is photo 1, the only one with a video, so tapping it starts the player
		// activity with the video's URL and the photo's caption.
		list.performItemClick(null, 13, 13);
		final Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GifPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("https://service.example/media/movie1.mp4", player.getStringExtra("gif_url"));
		assertEquals("Photo 1", player.getStringExtra("caption"));
	}

	@Test
	public void connectionsShowOutboundAndInboundAndOpenAProfile() {
		final HomeActivity home = signInWithConnections();
		AppDriver.leftNav(home, R.id.left_nav_profile_row);
		PeopleScreen.profile(home, "Dana Scully");

		PeopleScreen.shown(home, R.id.profile_connections).performClick();
		final GridView grid = (GridView) PeopleScreen.shown(home, R.id.connections_grid_view);
		assertEquals(List.of("Fox Mulder"), AppDriver.waitDrawing(home, "outbound connections", () -> names(grid, 1)));
		PeopleScreen.shown(home, R.id.connections_inbound).performClick();
		// Inbound lists two accounts, in this order.
		assertEquals(List.of("Walter Skinner", "Fox Mulder"), AppDriver.waitDrawing(home, "inbound connections", () -> names(grid, 2)));

		// The first inbound entry is walter, so his profile is expected to open.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PeopleScreen.profile(home, "Walter Skinner");
	}

	@Test
	public void portfolioKeepsItsItemsWhenTheProfileIsShownAgain() {
		final HomeActivity home = signInWithPhotos(3);
		// Created after sign-in and connected to dana, so the inbound list has exactly one entry
		// to open.
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		server().connect(walter, dana.entityKey());
		AppDriver.leftNav(home, R.id.left_nav_profile_row);
		PeopleScreen.profile(home, "Dana Scully");
		assertPortfolio(home);

		PeopleScreen.shown(home, R.id.profile_connections).performClick();
		PeopleScreen.shown(home, R.id.connections_inbound).performClick();
		final GridView connections = (GridView) PeopleScreen.shown(home, R.id.connections_grid_view);
		AppDriver.waitDrawing(home, "inbound connections", () -> names(connections, 1));
		connections.performItemClick(connections.getChildAt(0), 0, 0);
		PeopleScreen.profile(home, "Walter Skinner");
		// Back returns to the own profile, where the portfolio is checked a second time.
		home.onBackPressed();
		PeopleScreen.profile(home, "Dana Scully");

		assertPortfolio(home);
	}

	/** The newest photo large, the two before it in the grid. */
	private static void assertPortfolio(HomeActivity home) {
		PeopleScreen.shown(home, R.id.profile_portfolio).performClick();
		PeopleScreen.shown(home, R.id.portfolio_main_image);
		// Waits for the main title's first text; with three photos, the newest, Photo 3, is shown
		// large.
		assertEquals("Photo 3", AppDriver.waitDrawing(home, "the portfolio", () -> AppDriver.texts(home.findViewById(R.id.portfolio_main_title)).get(0)));
		assertEquals(2, ((GridView) home.findViewById(R.id.portfolio_grid_view)).getAdapter().getCount());
	}

	private HomeActivity signInWithConnections() {
		dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		server().connect(dana, fox.entityKey());
		server().connect(fox, dana.entityKey());
		server().connect(walter, dana.entityKey());
		return AppDriver.signIn("dana@mail.example", "Secret123!");
	}

	/** The names shown in the grid, once it shows this many. */
	private static List<String> names(GridView grid, int count) {
		final List<String> names = AppDriver.texts(grid);
		// Null while the grid shows a different number of texts.
		return names.size() == count ? names : null;
	}

	private static int count(View view, int id) {
		// Counts the view itself, then every descendant with the id, recursing through view
		// groups.
		int count = view.getId() == id ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += count(((ViewGroup) view).getChildAt(i), id);
			}
		}
		return count;
	}
}
