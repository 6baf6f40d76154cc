/*
 * Checks the right drawer's online list and the conversation opened from it. fox is given a
 * current lastSeen and walter is left as created, so the list must show a count of 1 and fox
 * alone. Tapping fox opens his conversation with the seeded message, titles the bar with his name
 * and closes the drawer. The conversation's first option, View Profile, then opens his profile
 * with his about text.
 */
package com.soltatro.spacerock.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** Online now in the right drawer, and the conversation opened from it. */
public class OnlineNowJobTest extends AppTestBase {

	@Test
	public void theRightDrawerListsWhoIsOnlineAndOpensTheirConversation() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		// Set on the server's account before sign-in, so the profile screen opened at the end can
		// show it.
		fox.aboutMe = "I want to believe";
		server().sendMessage(fox, List.of(dana), "Meet me at the lab", "ref-1");
		// A lastSeen of now is what makes fox count as online.
		fox.lastSeen = System.currentTimeMillis();
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		final View drawer = PeopleScreen.onlineNow(home);
		// The drawer's texts are the count and then each name. An empty list is turned into null
		// so the wait keeps going until the list has loaded.
		assertEquals(List.of("1", "Fox Mulder"), AppDriver.waitDrawing(home, "who is online", () -> {
			final List<String> texts = AppDriver.texts(drawer);
			return texts.isEmpty() ? null : texts;
		}));
		assertEquals("Online now", home.getActionBar().getTitle());

		final GridView online = (GridView) home.findViewById(R.id.online_users_grid);
		// Taps the first cell of the online grid, which is fox as the only user listed.
		online.performItemClick(online.getChildAt(0), 0, 0);
		final View conversation = PeopleScreen.shown(home, R.id.conversation_messages_list);
		AppDriver.waitDrawing(home, "the message", () -> AppDriver.texts(conversation).contains("Meet me at the lab"));
		// Half a second of wall time is allowed to pass on the open conversation before the title
		// and the drawer are checked.
		final long read = System.currentTimeMillis() + 500;
		AppDriver.waitDrawing(home, "the user to read it", () -> System.currentTimeMillis() > read);
		assertEquals("Fox Mulder", home.getActionBar().getTitle());
		AppDriver.waitDrawing(home, "the drawer to close", () -> !drawer.isShown());

		shadowOf(home).clickMenuItem(R.id.conversations_options_menu_item);
		final ListView options = (ListView) AppDriver.waitDrawing(home, "the options",
				() -> ShadowDialog.getLatestDialog().findViewById(R.id.conversation_options_list));
		assertEquals("View Profile", AppDriver.waitDrawing(home, "the options' texts", () -> options.getChildCount() > 0 ? AppDriver.texts(options).get(0) : null));
		options.performItemClick(options.getChildAt(0), 0, 0);
		assertTrue(AppDriver.texts(PeopleScreen.profile(home, "Fox Mulder")).contains("I want to believe"));
	}
}
