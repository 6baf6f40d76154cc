/*
 * Signs in an account connected to a second one, waits for the server to hold a device token for
 * that login, then has the server send messages and typing events whose pushes
 * MessagesDriver.deliverSince hands to the app for that token. The first test checks the
 * notification a new message posts, follows its intent through StartActivity into the
 * conversation, and checks that leaving it sticks across pause and resume. The second opens the
 * inbox and a conversation and checks the tab count, the left-nav count, the typing row and new
 * messages as each push arrives.
 */
package com.soltatro.spacerock.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.messages.MessagesDriver;
import com.soltatro.spacerock.start.StartActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/**
 * The device registers for pushes on start; the server's pushes, delivered by the host to
 * the app's GCM receiver, post the new-message notification that opens the conversation and
 * update the open screens as they happen.
 */
public class PushJobTest extends AppTestBase {

	/**
	 * Assigned by signInDana, which each test calls before the accounts are used.
	 */
	private State.Account dana;
	private State.Account fox;

	private HomeActivity signInDana() {
		dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		return AppDriver.signIn("dana@mail.example", "Secret123!");
	}

	private String danasDevice() {
		// The device registers on start, so the server's token list is polled by login id until
		// this login's token appears.
		final State.DeviceToken device = AppDriver.waitFor("the device token", () -> {
			for (State.DeviceToken token : server().deviceTokens()) {
				if (token.loginId == dana.loginId) {
					return token;
				}
			}
			return null;
		});
		return device.token;
	}

	@Test
	public void newMessagePushNotifiesAndOpensTheConversation() throws Exception {
		signInDana();
		final String device = danasDevice();
		// The token on the server matches what GoogleCloudMessaging's register returns in this
		// environment.
		assertEquals(GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register("sender"), device);

		// The push count taken before sending marks where deliverSince starts, so only pushes from
		// this message reach the device.
		final int sent = server().pushes().size();
		server().sendMessage(fox, List.of(dana), "Are you awake?", "r1");
		MessagesDriver.deliverSince(sent, device);

		final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("New message from Fox Mulder", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("Are you awake?", shadowOf(shown.get(0)).getContentText().toString());

		// Sending the content intent starts StartActivity; the test follows it and then starts
		// HomeActivity, which is expected to open the conversation.
		shown.get(0).contentIntent.send();
		AppDriver.follow(StartActivity.class);
		final ActivityController<HomeActivity> host = AppDriver.start(HomeActivity.class);
		final HomeActivity opened = host.get();
		AppDriver.waitFor("the conversation", () -> MessagesDriver.find(opened.findViewById(R.id.conversation_messages_list), "Are you awake?"));
		assertEquals("Fox Mulder", opened.getActionBar().getTitle());

		// Once left, the conversation stays closed when the app comes back to the front.
		opened.onBackPressed();
		AppDriver.waitFor("the stream", () -> "Stream".equals(String.valueOf(opened.getActionBar().getTitle())));
		// Pausing and resuming brings the app back to the front; idling lets resumed work run
		// before the title is checked.
		host.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stream", opened.getActionBar().getTitle());
	}

	@Test
	public void realtimePushesUpdateTheOpenScreens() {
		final HomeActivity home = signInDana();
		final String device = danasDevice();
		server().sendMessage(fox, List.of(dana), "The truth is out there", "r1");
		final State.Message seen = server().sendMessage(dana, List.of(fox), "Show me", "r2");
		final State.Conversation conversation = server().conversation(seen.conversationId);

		MessagesDriver.leftNav(home, R.id.left_nav_messages_row);
		final View inbox = MessagesDriver.page(home, R.id.messages_folders_pager, 0);
		AppDriver.waitFor("the inbox", () -> MessagesDriver.find(inbox, "Show me"));
		// Each folder's page carries the folder counts: the other folder's first page is awaited, so
		// that it cannot land after the push with the counts from before it.
		final ListView other = (ListView) MessagesDriver.page(home, R.id.messages_folders_pager, 1).findViewById(R.id.conversation_summary_list);
		// The other folder's page counts as loaded once its list has no footer.
		AppDriver.waitFor("the other folder", () -> other.getFooterViewsCount() == 0);
		final TextView inboxTab = (TextView) home.findViewById(R.id.messages_folders_tab_inbox);
		assertEquals("Inbox", inboxTab.getText().toString());

		// Each push step records the count first, so deliverSince delivers only the pushes that
		// step caused.
		int sent = server().pushes().size();
		server().sendMessage(fox, conversation, "Tonight at the lab", "r3");
		MessagesDriver.deliverSince(sent, device);
		// One unread message in the inbox shows as "Inbox (1)" on the tab.
		AppDriver.waitFor("the inbox count", () -> "Inbox (1)".contentEquals(inboxTab.getText()));
		AppDriver.waitFor("the left-nav count",
				() -> "1".contentEquals(((TextView) home.findViewById(R.id.left_nav_row_messages_count)).getText()));
		AppDriver.waitFor("the new last message", () -> MessagesDriver.find(inbox, "Tonight at the lab"));

		MessagesDriver.tapRow(inbox, "Fox Mulder");
		final View list = home.findViewById(R.id.conversation_messages_list);
		AppDriver.waitFor("the conversation", () -> MessagesDriver.find(list, "Tonight at the lab"));

		sent = server().pushes().size();
		// A typing event shows as a "Typing…" row in the open conversation.
		server().typing(fox, conversation);
		MessagesDriver.deliverSince(sent, device);
		AppDriver.waitFor("Fox typing", () -> MessagesDriver.find(list, "Typing…"));

		sent = server().pushes().size();
		server().sendMessage(fox, conversation, "Are you there?", "r4");
		MessagesDriver.deliverSince(sent, device);
		AppDriver.waitFor("the new message", () -> MessagesDriver.find(list, "Are you there?"));
		assertEquals(Arrays.asList("The truth is out there", "Show me", "Tonight at the lab", "Are you there?"), AppDriver.texts(list));
		// Once the new message arrives the typing row is gone, leaving the four messages in order.
		assertFalse(AppDriver.texts(list).contains("Typing…"));
	}
}
