/*
 * Seeds a status post by a connected account with twelve comments, eleven by the poster and one by
 * the signed-in user, then drives the comments screen with AppDriver and HomeScreen. The first
 * test loads earlier comments, posts, deletes and copies, checking the list rows, the action bar
 * title and the server's stored comments. The second deletes the post on the server before
 * posting, so the send fails. The helpers read a row's first text, fetch the options list from the
 * latest dialog, and gather the texts of its rows.
 */
package com.soltatro.spacerock.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** A post's comments: the list, earlier ones, posting, deleting and copying. */
public class CommentsJobTest extends AppTestBase {

	@Test
	public void listsPostsDeletesAndCopiesComments() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		final State.Post post = server().postStatus(fox, "The truth is out there", null, null);
		// Eleven comments from the poster plus the user's own make twelve, so a first page of ten
		// leaves two earlier ones to load.
		for (int i = 1; i <= 11; i++) {
			server().comment(fox, post, "Note " + i);
		}
		server().comment(dana, post, "Mine");

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final View row = HomeScreen.row(home, HomeScreen.stream(home, 2), 0);
		// The stream row shows the comment count, here 12.
		assertTrue(AppDriver.texts(row).contains("12"));
		row.findViewById(R.id.comment_icon).performClick();
		final ListView comments = AppDriver.waitDrawing(home, "the first page of comments", () -> {
			final ListView list = (ListView) home.findViewById(R.id.comments_list);
			return list != null && HomeScreen.items(list) == 10 ? list : null;
		});
		assertEquals("12 Comments", home.getActionBar().getTitle());
		// The first page holds the newest ten: it starts at Note 3, as Notes 1 and 2 are older,
		// and ends with the user's "Mine" at position 9.
		assertEquals("Fox Mulder Note 3", first(home, comments, 0));
		assertEquals("Dana Scully Mine", first(home, comments, 9));

		comments.setSelection(0);
		HomeScreen.frames(home);
		AppDriver.click(home, R.id.load_previous_comments_button);
		AppDriver.waitDrawing(home, "the earlier comments", () -> HomeScreen.items(comments) == 12);
		assertEquals("Fox Mulder Note 1", first(home, comments, 0));
		// With all twelve loaded, no earlier comments remain and the button is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.load_previous_comments_button).getVisibility());

		AppDriver.click(home, R.id.comment_post_button);
		HomeScreen.frames(home);
		// Posting with an empty box sends nothing, so the server still holds twelve comments.
		assertEquals("an empty comment is not sent", 12, server().comments().size());
		AppDriver.type(home, R.id.comment_text_box, "I want to believe");
		AppDriver.click(home, R.id.comment_post_button);
		AppDriver.waitDrawing(home, "the new comment", () -> HomeScreen.items(comments) == 13);
		// The new comment is appended at position 12 and the title count rises from 12 to 13.
		assertEquals("Dana Scully I want to believe", first(home, comments, 12));
		assertEquals("I want to believe", server().comments().get(12).text);
		assertEquals("13 Comments", home.getActionBar().getTitle());

		// Positions 0 to 10 are the poster's notes, 11 is the user's "Mine" and 12 the new
		// comment; deleting 11 moves the new one to position 11.
		HomeScreen.row(home, comments, 11).performClick();
		ListView options = options(home);
		assertEquals(Arrays.asList("Copy", "Delete", "Cancel"), texts(options));
		HomeScreen.pick(home, options, "Delete");
		AppDriver.waitDrawing(home, "the comment gone on the server", () -> server().comments().size() == 12);
		assertEquals("Dana Scully I want to believe", first(home, comments, 11));
		assertEquals("12 Comments", home.getActionBar().getTitle());

		HomeScreen.row(home, comments, 0).performClick();
		options = options(home);
		// Row 0 is the poster's Note 1, so Delete is missing from its options.
		assertEquals("only one's own comments can go", Arrays.asList("Copy", "Cancel"), texts(options));
		HomeScreen.pick(home, options, "Copy");
		final ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts only the comment text on the clipboard, not the author name that the row shows
		// first.
		assertEquals("Note 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aCommentThatFailsToPostStaysInTheBox() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		final State.Post post = server().postStatus(fox, "The truth is out there", null, null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		HomeScreen.row(home, HomeScreen.stream(home, 1), 0).findViewById(R.id.comment_icon).performClick();
		// Only the list's presence is awaited; the post is then deleted on the server, so the post
		// request that follows fails.
		AppDriver.waitDrawing(home, "the comments", () -> home.findViewById(R.id.comments_list));
		server().deletePost(post);
		AppDriver.type(home, R.id.comment_text_box, "I want to believe");
		AppDriver.click(home, R.id.comment_post_button);

		AppDriver.waitFor("the failure", () -> "Failed to post comment. Please try again later.".equals(AppDriver.toast()));
		// After the failure toast, the typed text is still in the box.
		assertEquals("I want to believe", ((TextView) home.findViewById(R.id.comment_text_box)).getText().toString());
	}

	private static String first(HomeActivity home, ListView list, int position) {
		return AppDriver.texts(HomeScreen.row(home, list, position)).get(0);
	}

	private static ListView options(HomeActivity home) {
		HomeScreen.frames(home);
		// Frames are run before the latest dialog is read for the options list.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.more_options_list);
	}

	private static List<String> texts(ListView list) {
		final List<String> texts = new ArrayList<String>();
		// getChildCount counts the rows currently laid out, not the adapter's items.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.addAll(AppDriver.texts(list.getChildAt(i)));
		}
		return texts;
	}
}
