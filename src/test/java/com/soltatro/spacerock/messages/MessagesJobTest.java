/*
 * Drives the message screens end to end as the dana account, with the stub server acting for the
 * other side. Each test seeds accounts, connections, messages or blocks through server(), opens
 * Messages from the left nav, and waits on pager pages, rows, dialogs and toasts through
 * MessagesDriver and AppDriver. The assertions then check two things: what the screen shows, and
 * what the server recorded, such as stored messages, connection state, per-profile folders and
 * pushes queued for a device token. Only danaAndFox sets the dana and fox fields, so any test that
 * reads them must call it first.
 */
package com.soltatro.spacerock.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/**
 * Message folders, a conversation, its options and a new conversation, run by Dana
 * after signing in, with Fox (and others) acting through the server.
 */
public class MessagesJobTest extends AppTestBase {

	/**
	 * Set by danaAndFox and left null in a test that skips it, as the empty-folders test does.
	 */
	private State.Account dana;
	private State.Account fox;

	/**
	 * Creates both accounts and connects dana to fox's entity key. The first test relies on this:
	 * fox's conversation lands in the inbox, while walter, who has no connection, lands in Other.
	 */
	private void danaAndFox() {
		dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
	}

	/**
	 * Signs in, opens Messages and taps fox's row on pager page 0, the inbox. It then waits until
	 * the conversation list shows lastMessage. Waiting on the newest message, rather than on the
	 * list alone, means the whole history has loaded before callers read the list.
	 */
	private HomeActivity openConversationWithFox(String lastMessage) {
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		MessagesDriver.leftNav(home, R.id.left_nav_messages_row);
		MessagesDriver.tapRow(MessagesDriver.page(home, R.id.messages_folders_pager, 0), "Fox Mulder");
		AppDriver.waitFor("the conversation", () -> MessagesDriver.find(home.findViewById(R.id.conversation_messages_list), lastMessage));
		return home;
	}

	/**
	 * Reads a folder tab's caption, which carries the unseen count: "Inbox (1)" for one unseen
	 * conversation, and plain "Inbox" when there are none.
	 */
	private static String tab(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Three senders land in three folders: fox in Inbox, walter in Other, and alex in Archive,
	 * because the server files alex's conversation there before sign-in. The inbox and Other tabs
	 * each count one unseen conversation, while Archived never shows a count.
	 */
	@Test
	public void foldersListConversationsWithUnseenCounts() {
		danaAndFox();
		final State.Account walter = server().createAccount("walter", "walter@mail.example", "Secret123!", "Walter Skinner");
		final State.Account alex = server().createAccount("alex", "alex@mail.example", "Secret123!", "Alex Krycek");
		server().sendMessage(fox, List.of(dana), "The truth is out there", "r1");
		server().sendMessage(walter, List.of(dana), "My office, now", "r2");
		final State.Message archived = server().sendMessage(alex, List.of(dana), "Trust me", "r3");
		// Folders are keyed by profile id, so the conversation is archived for dana's view alone.
		server().conversation(archived.conversationId).folders.put(dana.profileId, "Archive");

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		MessagesDriver.leftNav(home, R.id.left_nav_messages_row);

		final View inbox = MessagesDriver.page(home, R.id.messages_folders_pager, 0);
		// Each page is waited on by its content because the lists fill only after the server
		// answers. An immediate assertion could see an empty page.
		AppDriver.waitFor("the inbox", () -> AppDriver.texts(inbox).containsAll(Arrays.asList("Fox Mulder", "The truth is out there")));
		final View other = MessagesDriver.page(home, R.id.messages_folders_pager, 1);
		AppDriver.waitFor("the other folder", () -> AppDriver.texts(other).containsAll(Arrays.asList("Walter Skinner", "My office, now")));
		assertEquals("Inbox (1)", tab(home, R.id.messages_folders_tab_inbox));
		assertEquals("Other (1)", tab(home, R.id.messages_folders_tab_other));
		assertEquals("Archived", tab(home, R.id.messages_folders_tab_archived));

		// The archive tab is chosen first so that page 2 comes up. MessagesDriver.page finds a
		// page only once the pager has added its fragment.
		AppDriver.click(home, R.id.messages_folders_tab_archived);
		final View archive = MessagesDriver.page(home, R.id.messages_folders_pager, 2);
		AppDriver.waitFor("the archive", () -> AppDriver.texts(archive).containsAll(Arrays.asList("Alex Krycek", "Trust me")));
	}

	/**
	 * recreate tears down the activity and builds a new one, as a configuration change would.
	 * Every later lookup goes through screen.get(), because views taken before recreate belong to
	 * the destroyed instance.
	 */
	@Test
	public void theFoldersOutliveATurnedScreen() {
		danaAndFox();
		server().sendMessage(fox, List.of(dana), "The truth is out there", "r1");
		final ActivityController<HomeActivity> screen = AppDriver.signInWithHost("dana@mail.example", "Secret123!");
		MessagesDriver.leftNav(screen.get(), R.id.left_nav_messages_row);
		final View inbox = MessagesDriver.page(screen.get(), R.id.messages_folders_pager, 0);
		AppDriver.waitFor("the inbox", () -> MessagesDriver.find(inbox, "Fox Mulder"));

		screen.recreate();
		MessagesDriver.leftNav(screen.get(), R.id.left_nav_messages_row);
		final View turned = MessagesDriver.page(screen.get(), R.id.messages_folders_pager, 0);
		AppDriver.waitFor("the inbox after turning", () -> MessagesDriver.find(turned, "Fox Mulder"));
	}

	/**
	 * Only dana exists, so every folder is empty. The inbox shows its welcome text, Other and
	 * Archived share the empty text, and the inbox tab carries no count.
	 */
	@Test
	public void emptyFoldersShowTheirEmptyViews() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		MessagesDriver.leftNav(home, R.id.left_nav_messages_row);

		final View inbox = MessagesDriver.page(home, R.id.messages_folders_pager, 0);
		AppDriver.waitFor("the welcome", () -> MessagesDriver.find(inbox, "Welcome to Messages"));
		final View other = MessagesDriver.page(home, R.id.messages_folders_pager, 1);
		AppDriver.waitFor("the empty other folder", () -> MessagesDriver.find(other, "No conversations yet."));
		AppDriver.click(home, R.id.messages_folders_tab_archived);
		final View archive = MessagesDriver.page(home, R.id.messages_folders_pager, 2);
		AppDriver.waitFor("the empty archive", () -> MessagesDriver.find(archive, "No conversations yet."));
		assertEquals("Inbox", tab(home, R.id.messages_folders_tab_inbox));
	}

	/**
	 * The seeded messages alternate authors (fox, dana, fox) and must be listed oldest first.
	 * Registering fox-phone gives the server a token to push to, so typing and sending can be
	 * checked as pushes to fox.
	 */
	@Test
	public void conversationShowsMessagesInOrderSendsAndSignalsTyping() {
		danaAndFox();
		server().registerDevice(fox, "fox-phone");
		server().sendMessage(fox, List.of(dana), "The truth is out there", "r1");
		server().sendMessage(dana, List.of(fox), "Show me", "r2");
		server().sendMessage(fox, List.of(dana), "Tonight at the lab", "r3");

		final HomeActivity home = openConversationWithFox("Tonight at the lab");
		final View list = home.findViewById(R.id.conversation_messages_list);
		assertEquals(Arrays.asList("The truth is out there", "Show me", "Tonight at the lab"), AppDriver.texts(list));
		assertEquals("Fox Mulder", home.getActionBar().getTitle());

		// Index of the next push. pushTo looks only from here on, so nothing pushed before dana
		// types can satisfy the checks below.
		final int sent = server().pushes().size();
		AppDriver.type(home, R.id.conversation_fragment_message_editText, "Trust no one");
		// Typing alone, before any send, must push a typing event to fox's device.
		AppDriver.waitFor("Fox to see Dana typing", () -> pushTo(sent, "fox-phone", "\"messages.typing\""));
		AppDriver.click(home, R.id.conversation_fragment_send_message_button);
		AppDriver.waitFor("the sent message", () -> AppDriver.texts(list).contains("Trust no one"));

		final List<State.Message> messages = server().messages();
		// The newest stored message is the last one in server().messages(). It must hold the typed
		// body and carry dana's profile id as its author.
		final State.Message last = messages.get(messages.size() - 1);
		assertEquals("Trust no one", last.body);
		assertEquals(dana.profileId, last.authorProfileId);
		assertTrue(pushTo(sent, "fox-phone", "\"message\":\"Trust no one\""));
		// After a successful send the field is empty again.
		assertEquals("", ((TextView) home.findViewById(R.id.conversation_fragment_message_editText)).getText().toString());
	}

	/**
	 * Returns true when any push from index since onward went to token and its "data" extra
	 * contains dataPart. For example, with since at 3 and five pushes, only pushes 3 and 4 are
	 * checked. The match uses contains, so dataPart is a fragment of the payload, such as a quoted
	 * key or key-value pair.
	 */
	private static boolean pushTo(int since, String token, String dataPart) {
		final List<State.Push> pushes = server().pushes();
		for (State.Push push : pushes.subList(since, pushes.size())) {
			if (push.token.equals(token) && push.extras.get("data").contains(dataPart)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * fox blocks dana before she writes, so her send fails. Three things are then checked: an
	 * error dialog appears, the server still holds only fox's first message, and the text is back
	 * in an enabled field for another try.
	 */
	@Test
	public void senderBlockedByTheRecipientIsTold() {
		danaAndFox();
		server().sendMessage(fox, List.of(dana), "The truth is out there", "r1");
		server().block(fox, dana.entityKey());

		final HomeActivity home = openConversationWithFox("The truth is out there");
		AppDriver.type(home, R.id.conversation_fragment_message_editText, "Trust no one");
		AppDriver.click(home, R.id.conversation_fragment_send_message_button);

		final Dialog error = AppDriver.waitFor("the error", () -> ShadowDialog.getLatestDialog());
		assertTrue(AppDriver.texts(error.getWindow().getDecorView()).contains("You cannot send messages to this person."));
		assertEquals(1, server().messages().size());
		final TextView field = (TextView) home.findViewById(R.id.conversation_fragment_message_editText);
		assertTrue("the unsent message is back in the field", field.isEnabled() && "Trust no one".equals(field.getText().toString()));
	}

	/**
	 * Clicks the options menu item and waits for a dialog that is showing. The isShowing check
	 * skips an earlier, dismissed dialog that getLatestDialog may still return.
	 */
	private static Dialog options(HomeActivity home) {
		shadowOf(home).clickMenuItem(R.id.conversations_options_menu_item);
		return AppDriver.waitFor("the options", () -> {
			final Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() ? dialog : null;
		});
	}

	/**
	 * Taps an option, then waits for both its toast and the dialog's dismissal. Waiting for the
	 * dismissal lets the next options call find the new dialog rather than this one.
	 */
	private static void choose(HomeActivity home, String option, String toast) {
		final Dialog dialog = options(home);
		MessagesDriver.tapRow(dialog.getWindow().getDecorView(), option);
		AppDriver.waitFor(toast, () -> toast.equals(AppDriver.toast()) && !dialog.isShowing());
	}

	/**
	 * The options list follows state. Block User becomes Unblock User after blocking. The move
	 * options always leave out the current folder: in the inbox they offer Other and Archive, and
	 * after archiving they offer Inbox and Other.
	 */
	@Test
	public void optionsBlockUnblockMoveAndViewProfile() {
		danaAndFox();
		final State.Message first = server().sendMessage(fox, List.of(dana), "The truth is out there", "r1");
		final State.Conversation conversation = server().conversation(first.conversationId);

		final HomeActivity home = openConversationWithFox("The truth is out there");
		final View shown = options(home).getWindow().getDecorView();
		assertEquals(Arrays.asList("View Profile", "Move to Other", "Move to Archive", "Block User", "Cancel"),
				AppDriver.texts(shown));
		MessagesDriver.tapRow(shown, "Cancel");

		choose(home, "Block User", "User has been blocked");
		assertEquals("Blocked", server().connection(dana, fox.entityKey()).state);
		// While dana blocks fox, the stub server rejects fox's message to the same conversation
		// with a runtime exception. After unblocking, the identical call at 336 succeeds.
		assertThrows(RuntimeException.class, () -> server().sendMessage(fox, conversation, "Let me explain", "r2"));

		choose(home, "Unblock User", "User has been unblocked");
		// Unblocking leaves no connection record at all, even though danaAndFox had connected the
		// two.
		assertNull(server().connection(dana, fox.entityKey()));
		server().sendMessage(fox, conversation, "Let me explain", "r2");

		choose(home, "Move to Archive", "Your conversation has been moved.");
		assertEquals("Archive", server().conversation(conversation.id).folders.get(dana.profileId));
		final View moved = options(home).getWindow().getDecorView();
		assertEquals(Arrays.asList("View Profile", "Move to Inbox", "Move to Other", "Block User", "Cancel"),
				AppDriver.texts(moved));
		// View Profile replaces the conversation in the content frame. The profile text appears,
		// the title becomes fox's name, and the conversation list is gone.
		MessagesDriver.tapRow(moved, "View Profile");
		AppDriver.waitFor("Fox's profile", () -> AppDriver.texts(home.findViewById(R.id.content_frame)).contains("connected to"));
		assertEquals("Fox Mulder", home.getActionBar().getTitle());
		assertNull(home.findViewById(R.id.conversation_messages_list));
	}

	/**
	 * Composing starts from a people search. A one-letter query must find nobody, "Fox" finds him,
	 * and tapping his row opens a conversation titled with his name. The first message sent
	 * creates the conversation on the server, with dana and then fox as participants.
	 */
	@Test
	public void newConversationWithAParticipantFoundBySearch() throws InterruptedException {
		danaAndFox();
		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		MessagesDriver.leftNav(home, R.id.left_nav_messages_row);
		shadowOf(home).clickMenuItem(R.id.menu_item_compose_new_message);
		MessagesDriver.settle();
		assertEquals("New Message", home.getActionBar().getTitle());

		AppDriver.type(home, R.id.search_query, "F");
		// Lets real time pass as well as the looper clock. A search delayed by either clock has
		// then had its chance to run before the test checks that one letter finds nobody.
		Thread.sleep(1500);
		MessagesDriver.settle();
		assertNull("one letter looks nobody up", MessagesDriver.find(home.findViewById(R.id.content_frame), "Fox Mulder"));

		AppDriver.type(home, R.id.search_query, "Fox");
		MessagesDriver.tapRow(home.findViewById(R.id.content_frame), "Fox Mulder");
		assertEquals("Fox Mulder", home.getActionBar().getTitle());
		AppDriver.type(home, R.id.conversation_fragment_message_editText, "Trust no one");
		AppDriver.click(home, R.id.conversation_fragment_send_message_button);
		AppDriver.waitFor("the first message", () -> MessagesDriver.find(home.findViewById(R.id.conversation_messages_list), "Trust no one"));

		// No conversations or messages were seeded, so index 0 in each list is the one this test
		// created.
		final State.Conversation created = server().conversations().get(0);
		assertEquals(Arrays.asList(dana.profileId, fox.profileId), created.participants);
		assertEquals("Trust no one", server().messages().get(0).body);
	}
}
