/*
 * Seeds one account connected both to a second account and to that account's captioned, commented
 * photo, signs in as the first account, and opens the photo from its stream row. The full-screen
 * dialog must start with its caption hidden and show it on a tap. Its connect button must reflect
 * the server connection and toggle it, the comment icon must close the dialog and swap in the
 * comments fragment, and done must dismiss a reopened dialog.
 */
package com.soltatro.spacerock.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.comments.CommentsFragment;
import com.soltatro.spacerock.connect.ConnectButton;
import com.soltatro.spacerock.connect.ConnectionState;
import com.soltatro.spacerock.dialogs.FullScreenImageDialog;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;

/** A stream photo opened full screen, with its caption, connect button and comments. */
public class FullScreenImageJobTest extends AppTestBase {

	@Test
	public void showsThePhotoWithConnectAndComments() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		final State.Post photo = server().postImage(fox, server().storeMedia("ufo.jpg", "image/jpeg",
				Backend.picture("ufo", "jpg", 300, 200)), null, "Over the lake", null);
		server().comment(fox, photo, "Look closer");
		// This connection to the photo's own key is what the dialog's button must show as
		// CONNECTED; the clicks below remove it and then restore it.
		server().connect(dana, photo.entityKey());

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		// Row 1 is the photo post, and touching its image opens the dialog read just after.
		final View row = HomeScreen.row(home, HomeScreen.stream(home, 3), 1);
		HomeScreen.touch(home, row.findViewById(R.id.stream_post_photo_image));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FullScreenImageDialog);
		assertTrue(dialog.isShowing());
		final View details = dialog.findViewById(R.id.image_details);
		assertEquals(View.GONE, details.getVisibility());
		HomeScreen.touch(home, dialog.findViewById(R.id.dialog_jpg_image));
		assertEquals("a tap shows the caption", View.VISIBLE, details.getVisibility());
		assertTrue(AppDriver.texts(details).contains("Over the lake"));

		final ConnectButton connect = (ConnectButton) dialog.findViewById(R.id.dialog_image_connect_button);
		// The button's state arrives asynchronously, so frames keep drawing until it is read. The
		// two clicks then wait on the server record rather than the button, which proves each
		// request reached the server.
		AppDriver.waitDrawing(home, "the state from the server", () -> connect.getOutboundState() == ConnectionState.CONNECTED);
		connect.performClick();
		AppDriver.waitDrawing(home, "no connection", () -> server().connection(dana, photo.entityKey()) == null);
		connect.performClick();
		AppDriver.waitDrawing(home, "the connection again", () -> server().connection(dana, photo.entityKey()) != null);

		dialog.findViewById(R.id.comment_icon).performClick();
		HomeScreen.frames(home);
		assertFalse(dialog.isShowing());
		// The comments list fills asynchronously, hence the wait below. The author's display name
		// and the comment text are expected together in a single view.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CommentsFragment);
		AppDriver.waitDrawing(home, "the photo's comment",
				() -> AppDriver.texts(home.findViewById(R.id.comments_list)).contains("Fox Mulder Look closer"));

		// Back returns to the stream, so the photo row can be found and opened a second time.
		home.onBackPressed();
		HomeScreen.frames(home);
		final View again = HomeScreen.row(home, HomeScreen.stream(home, 3), 1);
		HomeScreen.touch(home, again.findViewById(R.id.stream_post_photo_image));
		// This is a fresh dialog, since the comment icon dismissed the first one.
		final Dialog second = ShadowDialog.getLatestDialog();
		second.findViewById(R.id.dialog_done).performClick();
		assertFalse(second.isShowing());
	}
}
