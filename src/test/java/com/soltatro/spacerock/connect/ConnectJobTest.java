/*
 * Builds a photo post by an account the user is connected to; two other accounts and then the user
 * connect to it, and one of those two has blocked the user. openConnects signs in, finds the post
 * in the stream and opens its connects list. One test checks the list's order and that the user's
 * own row has no connect button. The other toggles a row's ConnectButton and waits on the server's
 * connection records, including a connect the server refuses.
 */
package com.soltatro.spacerock.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;

/** The profiles connected to a post, and the connect button on them, both ways. */
public class ConnectJobTest extends AppTestBase {

	/**
	 * Set by openConnects, which each test calls first, so the connection checks can name the
	 * accounts.
	 */
	private State.Account dana;
	private State.Account walter;
	private State.Account smoker;

	/** Fox's photo, connected to by Walter, the Smoking Man (who blocked Dana) and Dana. */
	private HomeActivity openConnects() {
		dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		smoker = server().createAccount("smoker", "smoker@mail.example", "Secret123!", "Smoking Man");
		server().connect(dana, fox.entityKey());
		// This block makes the server refuse the user's connect to the smoker account later.
		server().block(smoker, dana.entityKey());
		final State.Post photo = server().postImage(fox, server().storeMedia("ufo.jpg", "image/jpeg",
				Backend.picture("ufo", "jpg", 300, 200)), null, "Over the lake", null);
		// The list shows the latest connect first, so the user's own connect, made last, becomes
		// row 0 and walter's becomes row 2.
		server().connect(walter, photo.entityKey());
		server().connect(smoker, photo.entityKey());
		server().connect(dana, photo.entityKey());

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		// The stream is awaited at three items; row 1 is the photo post, whose first text is its
		// caption.
		final View row = HomeScreen.row(home, HomeScreen.stream(home, 3), 1);
		assertEquals("Over the lake", AppDriver.texts(row).get(0));
		assertEquals("3", ((TextView) row.findViewById(R.id.connect_icon)).getText().toString());
		row.findViewById(R.id.connect_icon).performClick();
		return home;
	}

	@Test
	public void listsTheConnectedProfiles() {
		final HomeActivity home = openConnects();
		final ListView list = list(home);
		assertEquals("3 Connects", home.getActionBar().getTitle());
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			names.add(AppDriver.texts(HomeScreen.row(home, list, i)).get(0));
		}
		assertEquals("the latest first", Arrays.asList("Dana Scully", "Smoking Man", "Walter Skinner"), names);
		// Row 0 is the user, who gets no connect button for themself.
		assertFalse("none for oneself", HomeScreen.row(home, list, 0).findViewById(R.id.connect).isShown());
	}

	@Test
	public void connectsAndDisconnects() {
		final HomeActivity home = openConnects();
		final ListView list = list(home);
		// Row 2 is the earliest connector, the walter account, whom the user is not yet connected
		// to.
		final ConnectButton connect = (ConnectButton) HomeScreen.row(home, list, 2).findViewById(R.id.connect);
		assertEquals(ConnectionState.NOT_CONNECTED, connect.getOutboundState());

		connect.performClick();
		AppDriver.waitDrawing(home, "the connection", () -> server().connection(dana, walter.entityKey()) != null);
		HomeScreen.frames(home);
		assertEquals(ConnectionState.CONNECTED, connect.getOutboundState());

		connect.performClick();
		AppDriver.waitDrawing(home, "no connection", () -> server().connection(dana, walter.entityKey()) == null);
		HomeScreen.frames(home);
		assertEquals(ConnectionState.NOT_CONNECTED, connect.getOutboundState());

		final ConnectButton refused = (ConnectButton) HomeScreen.row(home, list, 1).findViewById(R.id.connect);
		refused.performClick();
		// There is no server state to wait for here, since a refused connect never creates one, so
		// frames are run twice before the button is checked.
		HomeScreen.frames(home);
		HomeScreen.frames(home);
		assertEquals("a refused connect is undone", ConnectionState.NOT_CONNECTED, refused.getOutboundState());
		assertNull(server().connection(dana, smoker.entityKey()));
	}

	private static ListView list(HomeActivity home) {
		return AppDriver.waitDrawing(home, "the connected profiles", () -> {
			final ListView list = (ListView) home.findViewById(R.id.connected_profiles_list);
			// The lambda returns null until the list exists and holds all three profiles.
			return list != null && HomeScreen.items(list) == 3 ? list : null;
		});
	}
}
