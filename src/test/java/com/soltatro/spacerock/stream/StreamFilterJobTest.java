/*
 * Exercises the home stream's filter dialog, a DialogFragment found under the tag filterDialog,
 * whose rows each carry a check mark. The first test unchecks filters one at a time and waits for
 * the stream's item count to drop. It then relaunches the app to show that the remaining choice
 * still applies, and unchecks the last filter to bring back the full stream. The second test
 * recreates HomeActivity with the dialog open and checks that the checked filters survive. The
 * private helpers open, find and close the dialog, and read checked labels and each row's first
 * text.
 */
package com.soltatro.spacerock.stream;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.home.HomeScreen;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;

/** The stream filter dialog, its choice kept for the next start. */
public class StreamFilterJobTest extends AppTestBase {

	@Test
	public void filtersTheStreamAndRemembersTheChoice() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final State.Account fox = server().createAccount("fox", "fox@mail.example", "Secret123!", "Fox Mulder");
		server().connect(dana, fox.entityKey());
		server().postImage(fox, server().storeMedia("ufo.jpg", "image/jpeg", Backend.picture("ufo", "jpg", 300, 200)),
				null, "Over the lake", null);
		server().postStatus(fox, "The truth is out there", null, null);

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");
		HomeScreen.stream(home, 3);
		final ListView filters = open(home);
		// All Types starts checked along with every type. Unchecking Posts also clears the All
		// Types mark, leaving two checked.
		assertEquals(Arrays.asList("All Types", "Posts", "Photos", "Profiles"), checked(filters));
		HomeScreen.pick(home, filters, "Posts");
		assertEquals(Arrays.asList("Photos", "Profiles"), checked(filters));
		final ListView stream = HomeScreen.stream(home, 0);
		// The three items become two once posts are filtered out, and one once profiles are too,
		// leaving only the photo.
		AppDriver.waitDrawing(home, "the stream without posts", () -> HomeScreen.items(stream) == 2);
		HomeScreen.pick(home, filters, "Profiles");
		AppDriver.waitDrawing(home, "the stream of photos", () -> HomeScreen.items(stream) == 1);
		assertEquals(Arrays.asList("Over the lake"), firstTexts(home, stream));
		close(home);

		// This launch reuses the saved session and lands on a new HomeActivity, which already
		// shows only the photo. The choice therefore outlived the previous activity.
		AppDriver.launch();
		final HomeActivity again = AppDriver.follow(HomeActivity.class);
		assertEquals("kept for the next start", Arrays.asList("Over the lake"), firstTexts(again, HomeScreen.stream(again, 1)));
		final ListView kept = open(again);
		assertEquals(Arrays.asList("Photos"), checked(kept));
		// Unchecking the last filter leaves none checked, which the stream treats as every type,
		// so all three items come back.
		HomeScreen.pick(again, kept, "Photos");
		final ListView all = HomeScreen.stream(again, 0);
		AppDriver.waitDrawing(again, "nothing checked shows every type", () -> HomeScreen.items(all) == 3);
		close(again);
	}

	@Test
	public void aTurnedScreenKeepsTheFilterDialogsChoice() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		// Both posts belong to the signed-in account here, so the stream starts at two items and
		// drops to one when posts are filtered out.
		server().postStatus(dana, "The truth is out there", null, null);
		server().postImage(dana, server().storeMedia("ufo.jpg", "image/jpeg", Backend.picture("ufo", "jpg", 300, 200)),
				null, "Over the lake", null);
		final ActivityController<HomeActivity> screen = AppDriver.signInWithHost("dana@mail.example", "Secret123!");
		final HomeActivity home = screen.get();
		HomeScreen.stream(home, 2);
		HomeScreen.pick(home, open(home), "Posts");
		final ListView stream = HomeScreen.stream(home, 0);
		AppDriver.waitDrawing(home, "the stream without posts", () -> HomeScreen.items(stream) == 1);

		// recreate rebuilds the activity as a screen turn would. The dialog is then looked up
		// again in the new activity, because the earlier references belong to the destroyed one.
		screen.recreate();
		final ListView filters = dialogList(screen.get());
		HomeScreen.frames(screen.get());
		assertEquals(Arrays.asList("Photos", "Profiles"), checked(filters));
	}

	private static ListView open(Activity home) {
		HomeScreen.menu(home, R.id.stream_action_filter);
		return dialogList(home);
	}

	private static ListView dialogList(Activity home) {
		final DialogFragment dialog = (DialogFragment) ((HomeActivity) home).getSupportFragmentManager()
				.findFragmentByTag("filterDialog");
		// The view comes from the fragment's current dialog, so this works both right after open
		// and after a recreate.
		return (ListView) dialog.getDialog().findViewById(R.id.stream_filter_list);
	}

	private static void close(HomeActivity home) {
		((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("filterDialog")).getDialog().onBackPressed();
		HomeScreen.frames(home);
	}

	/** The filters shown with their check mark. */
	private static List<String> checked(ListView filters) {
		final List<String> checked = new ArrayList<String>();
		for (int i = 0; i < filters.getChildCount(); i++) {
			// Only rows already laid out are checked. A row counts as checked when its
			// filter_check view is visible, and its first shown text is taken as the label.
			if (filters.getChildAt(i).findViewById(R.id.filter_check).getVisibility() == View.VISIBLE) {
				checked.add(AppDriver.texts(filters.getChildAt(i)).get(0));
			}
		}
		return checked;
	}

	/** The first text of each stream row. */
	private static List<String> firstTexts(Activity home, ListView stream) {
		final List<String> texts = new ArrayList<String>();
		for (List<String> row : HomeScreen.rows(home, stream)) {
			// Each row's first text is its main text, e.g. the photo's caption "Over the lake".
			texts.add(row.get(0));
		}
		return texts;
	}
}
