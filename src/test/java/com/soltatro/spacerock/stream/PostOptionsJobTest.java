/*
 * Signs in as an account connected to a second account, each with one status post, and opens each
 * stream row's options dialog from its options icon. On the other account's post, the only action
 * is report. The report reaches the server with the post key and the reporter's profile, and the
 * stream keeps all three rows. On the viewer's own post, the action is delete, which removes the
 * post from the server and its row from the stream.
 */
package com.soltatro.spacerock.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/** A post's options: deleting one's own post takes its row away; others' posts can be reported. */
public class PostOptionsJobTest extends AppTestBase {

	@Test
	public void deletesOwnPostAndOffersReportOnOthers() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		final State.Post theirs = server().postStatus(fox, "Trust no one", null, null);
		final State.Post mine = server().postStatus(dana, "Nothing to see here", null, null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		final ListView stream = HomeScreen.stream(home, 3);

		// Row 0 is the viewer's own later post, so row 1 is the other account's.
		ListView options = options(home, stream, 1);
		assertEquals(Arrays.asList("Report post", "Cancel"), texts(options));
		HomeScreen.pick(home, options, "Report post");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.waitDrawing(home, "the report on the server", () -> server().reports().size() == 1);
		assertEquals(theirs.entityKey(), server().reports().get(0).postKey);
		assertEquals(dana.profileId, server().reports().get(0).reporterProfileId);
		// Reporting leaves the reported row in place, unlike delete below.
		assertEquals(3, HomeScreen.items(stream));

		options = options(home, stream, 0);
		assertEquals(Arrays.asList("Delete post", "Cancel"), texts(options));
		HomeScreen.pick(home, options, "Delete post");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.waitDrawing(home, "the post gone on the server", () -> server().post(mine.entityKey()) == null);
		// After the delete there is one row fewer, and the other account's post moves up to row 0.
		assertEquals(2, HomeScreen.items(stream));
		assertEquals("Trust no one", AppDriver.texts(HomeScreen.row(home, stream, 0)).get(0));
	}

	/** Opens the options of the row at this position and returns the dialog's list. */
	private static ListView options(HomeActivity home, ListView stream, int position) {
		HomeScreen.row(home, stream, position).findViewById(R.id.options_icon).performClick();
		HomeScreen.frames(home);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The options dialog reuses the stream filter list's view id.
		return (ListView) dialog.findViewById(R.id.stream_filter_list);
	}

	private static List<String> texts(ListView list) {
		final List<String> texts = new ArrayList<String>();
		// Only the list's laid-out child rows are read. Their texts are appended in order, e.g.
		// two one-text rows give ["Report post", "Cancel"].
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.addAll(AppDriver.texts(list.getChildAt(i)));
		}
		return texts;
	}
}
