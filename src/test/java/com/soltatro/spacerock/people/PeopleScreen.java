package com.soltatro.spacerock.people;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;

/**
 * The people screens as their user works them under Robolectric: shown views awaited while frames
 * are drawn, the online-now drawer, profiles, and dialog windows laid out at a device's size.
 */
final class PeopleScreen {

	private PeopleScreen() {
	}

	/** The shown view with this id, once there is one. */
	static View shown(Activity activity, int id) {
		return AppDriver.waitDrawing(activity, activity.getResources().getResourceEntryName(id), () -> {
			final View view = activity.findViewById(id);
			return view != null && view.isShown() ? view : null;
		});
	}

	/** Opens the right drawer (online now) with the action bar's button. */
	static View onlineNow(HomeActivity home) {
		shadowOf(home).clickMenuItem(R.id.action_online_now);
		return shown(home, R.id.right_drawer);
	}

	/** Waits until the profile of the person with this full name is shown, header included. */
	static View profile(HomeActivity home, String fullName) {
		try {
			return AppDriver.waitDrawing(home, "the profile of " + fullName, () -> {
				final View title = home.findViewById(R.id.user_title);
				return fullName.equals(String.valueOf(home.getActionBar().getTitle())) && title != null && title.isShown()
						? home.findViewById(R.id.content_frame) : null;
			});
		} catch (AssertionError e) {
			final Dialog dialog = ShadowDialog.getLatestDialog();
			throw new AssertionError(e.getMessage() + "; shown: " + home.getActionBar().getTitle() + " "
					+ AppDriver.texts(home.findViewById(R.id.content_frame))
					+ (dialog != null && dialog.isShowing() ? " " + AppDriver.texts(dialog.getWindow().getDecorView()) : ""), e);
		}
	}

	/**
	 * Does what shows a dialog and lays the dialog's window out as a device does. Robolectric
	 * measures text at one pixel a character, so a dialog that wraps its content comes out a few
	 * pixels wide: the window gets the width a device's fonts give it before its first frame, and
	 * is laid out once more after it, as a device does when the window manager reports the new
	 * window's frame.
	 */
	static Dialog dialog(Activity activity, Runnable shows) {
		final Dialog before = ShadowDialog.getLatestDialog();
		final Dialog dialog;
		shows.run();
		ShadowChoreographer.setPaused(true);
		try {
			dialog = AppDriver.waitFor("a dialog", () -> {
				final Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest != before && latest.isShowing() ? latest : null;
			});
			dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels * 9 / 10,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} finally {
			ShadowChoreographer.setPaused(false);
		}
		final View window = dialog.getWindow().getDecorView();
		AppDriver.waitDrawing(activity, "the dialog's first frame", () -> window.getWidth() > 0);
		forceLayout(window);
		window.requestLayout();
		AppDriver.waitDrawing(activity, "the dialog laid out again", () -> !window.isLayoutRequested());
		return dialog;
	}

	private static void forceLayout(View view) {
		view.forceLayout();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				forceLayout(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
