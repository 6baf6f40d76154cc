/*
 * Builds a stream for a viewer connected to one account that is itself connected to another. That
 * account has also updated its top friends and posted a photo and a status. The first test checks
 * the text and layout of each row kind in order. The second seeds fourteen statuses, then follows
 * the stream through its end toast, a pull to refresh that reloads a first page of twenty items,
 * and a scroll to the last row that loads the rest.
 */
package com.soltatro.spacerock.stream;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;

/** The home stream's rows, pull to refresh and paging. */
public class StreamJobTest extends AppTestBase {

	@Test
	public void showsEachRowTemplate() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		server().connect(dana, fox.entityKey());
		server().connect(fox, walter.entityKey());
		server().updateTopFriends(fox);
		server().postImage(fox, server().storeMedia("ufo.jpg", "image/jpeg", Backend.picture("ufo", "jpg", 300, 200)),
				null, "Over the lake", null);
		server().postStatus(fox, "The truth is out there", null, null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final ListView stream = HomeScreen.stream(home, 5);

		final List<List<String>> rows = HomeScreen.rows(home, stream);
		assertEquals("The truth is out there", rows.get(0).get(0));
		// The photo row's second text holds the byline followed by " ·" and more. Cutting at the
		// first " ·" compares only the byline, e.g. "X posted a photo · …" gives "X posted a
		// photo".
		assertEquals(Arrays.asList("Over the lake", "Fox Mulder posted a photo"), Arrays.asList(rows.get(1).get(0),
				rows.get(1).get(1).substring(0, rows.get(1).get(1).indexOf(" ·"))));
		assertEquals(true, rows.get(2).get(0).startsWith("Fox Mulder updated their Top 8 · "));
		assertEquals(true, rows.get(3).get(0).startsWith("Fox Mulder connected to Walter Skinner · "));
		assertEquals(true, rows.get(4).get(0).startsWith("Dana Scully connected to Fox Mulder · "));
		final GridView top8 = (GridView) HomeScreen.row(home, stream, 2).findViewById(R.id.top_8_grid);
		// The account whose top friends update this row shows made one connection, so its grid has
		// one entry.
		assertEquals(1, top8.getAdapter().getCount());
		final LinearLayout connected = (LinearLayout) HomeScreen.row(home, stream, 3)
				.findViewById(R.id.stream_profile_image_view);
		assertEquals("the subject and the profile connected to", 2, connected.getChildCount());
	}

	@Test
	public void refreshesOnPullAndPagesAtTheEnd() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		for (int i = 1; i <= 14; i++) {
			server().postStatus(fox, "Case file " + i, null, null);
		}

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		// The fourteen statuses plus the viewer's connection row make fifteen items.
		final ListView stream = HomeScreen.stream(home, 15);
		// Reaching the last of the fifteen items finds no further page, so the app shows the end
		// toast instead of loading more.
		HomeScreen.row(home, stream, 14);
		assertEquals("one page, no further one", "No more items.", ShadowToast.getTextOfLatestToast());

		for (int i = 15; i <= 24; i++) {
			server().postStatus(fox, "Case file " + i, null, null);
		}
		// Returning to row 0 first puts the list at its top for the pull.
		HomeScreen.row(home, stream, 0);
		HomeScreen.pull(home, stream);
		// Ten more posts make 24 statuses plus the connection, 25 items. The refresh reloads only
		// the newest twenty, latest first, so row 0 is "Case file 24".
		AppDriver.waitDrawing(home, "the first page again", () -> HomeScreen.items(stream) == 20);
		assertEquals("Case file 24", AppDriver.texts(HomeScreen.row(home, stream, 0)).get(0));

		HomeScreen.row(home, stream, 19);
		// Reaching row 19 fetches the remaining five items, the oldest being the connection row at
		// position 24.
		AppDriver.waitDrawing(home, "the second page", () -> HomeScreen.items(stream) == 25);
		assertEquals(true, AppDriver.texts(HomeScreen.row(home, stream, 24)).get(0).startsWith("Dana Scully connected to Fox Mulder"));
	}
}
