/*
 * Runs the notifications screen against the stub server and also checks one mapper rule directly.
 * The first test seeds three events from fox toward dana: a connection, a comment on her post and
 * a post on her profile. It then opens Notifications and compares the rows on the general and
 * people tabs. After both tabs are shown, every server notification must be marked viewed. The
 * second test builds a NotificationDto by hand and maps it, for both connect types, with the
 * NotificationsMapper from the application's RoboGuice injector.
 */
package com.soltatro.spacerock.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.messages.MessagesDriver;
import com.soltatro.spacerock.models.notifications.NotificationDto;
import com.soltatro.spacerock.models.notifications.NotificationType;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import roboguice.RoboGuice;
import stubs.server.State;

/**
 * The notifications screen's two tabs show the server's notifications, one row each, and
 * the connect types the people tab keeps all have a row.
 */
public class NotificationsJobTest extends AppTestBase {

	/**
	 * Keeps only texts that start with fox's full name, so other texts on the page are not counted
	 * as rows.
	 */
	private static List<String> rows(View page) {
		final List<String> rows = new ArrayList<String>();
		for (String text : AppDriver.texts(page)) {
			if (text.startsWith("Fox Mulder")) {
				rows.add(text);
			}
		}
		return rows;
	}

	@Test
	public void bothTabsShowTheServersNotifications() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(fox, dana.entityKey());
		// postStatus returns dana's new post, which fox then comments on, giving dana a comment
		// notification.
		server().comment(fox, server().postStatus(dana, "Back at the office", null, null), "Welcome back");
		server().postStatus(fox, "Saw a light over the lake", dana.entityKey(), null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		MessagesDriver.leftNav(home, R.id.left_nav_notifications_row);

		final View general = MessagesDriver.page(home, R.id.notifications_pager, 0);
		// Rows are newest first: the profile post, then the comment, then the connection, the
		// reverse of the order seeded above.
		AppDriver.waitFor("the general tab", () -> rows(general).size() == 3);
		assertEquals(Arrays.asList("Fox Mulder posted on your profile. \"Saw a light over the lake\"",
				"Fox Mulder commented on your post. \"Welcome back\"",
				"Fox Mulder connected to you."), rows(general));

		AppDriver.click(home, R.id.notifications_tab_people_connections);
		final View people = MessagesDriver.page(home, R.id.notifications_pager, 1);
		AppDriver.waitFor("the people tab", () -> rows(people).size() == 1);
		assertEquals(Arrays.asList("Fox Mulder connected to you."), rows(people));
		// Every notification the server holds, from either tab, must be viewed once both tabs have
		// been shown.
		for (State.Notification notification : server().notifications()) {
			assertTrue(notification.type + " was read", notification.viewed);
		}
	}

	@Test
	public void everyConnectTypeThePeopleTabKeepsHasARow() {
		final NotificationsMapper mapper = RoboGuice.getBaseApplicationInjector(RuntimeEnvironment.getApplication())
				.getInstance(NotificationsMapper.class);
		final ProfileDto fox = new ProfileDto();
		fox.fullName = "Fox Mulder";
		final NotificationDto notification = new NotificationDto();
		notification.subjects = new ProfileDto[] { fox };
		notification.resourceOwner = fox;
		notification.publishDate = DateTime.now();

		// The same DTO is mapped twice with only its type changed. The subject's name comes out
		// wrapped in bold markup in the body.
		notification.notificationType = NotificationType.ConnectProfile;
		assertEquals("<b>Fox Mulder</b> connected to you.", mapper.map(notification).body);
		notification.notificationType = NotificationType.ConnectRequestProfile;
		final NotificationViewModel request = mapper.map(notification);
		// The null check comes before the body is read, so a type the mapper leaves unmapped fails
		// with this message instead of a NullPointerException.
		assertNotNull("a connect request has a row", request);
		assertEquals("<b>Fox Mulder</b> wants to connect to you.", request.body);
	}
}
