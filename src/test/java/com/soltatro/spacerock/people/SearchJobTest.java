/*
 * Types into people search, opened from the left nav, against the stub server: a query nobody
 * matches must show a toast, and a query matching one account must list it in a row that connects
 * and opens the profile.
 */
package com.soltatro.spacerock.people;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** People search from the left nav. */
public class SearchJobTest extends AppTestBase {

	@Test
	public void typingListsPeopleToConnectWithAndOpenOrSaysNobodyMatches() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		AppDriver.leftNav(home, R.id.left_nav_search_row);
		final DrawerLayout drawers = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// Typing starts only after the left drawer is no longer visible.
		AppDriver.waitDrawing(home, "the drawer to close", () -> !drawers.isDrawerVisible(home.findViewById(R.id.left_drawer)));

		AppDriver.type(home, R.id.search_query, "zz");
		assertEquals("No results found.", AppDriver.waitDrawing(home, "the message", AppDriver::toast));

		AppDriver.type(home, R.id.search_query, "wa");
		final ListView results = (ListView) home.findViewById(R.id.search_view);
		final View row = AppDriver.waitDrawing(home, "the results", () -> {
			// Adapter positions before this index are header views, so one result means a count of
			// headers plus one, and its row is the child at that index.
			final int first = results.getHeaderViewsCount();
			return results.getAdapter().getCount() == first + 1 && results.getChildCount() > first ? results.getChildAt(first) : null;
		});
		assertEquals(List.of("Walter Skinner"), AppDriver.texts(row));
		row.findViewById(R.id.connect).performClick();
		// The connect click is checked on the server, not on the row.
		AppDriver.waitDrawing(home, "the connection", () -> server().connection(dana, walter.entityKey()));

		row.performClick();
		PeopleScreen.profile(home, "Walter Skinner");
	}
}
