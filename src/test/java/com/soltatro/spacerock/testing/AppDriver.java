package com.soltatro.spacerock.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.start.StartActivity;

/**
 * Drives the app as its host would under Robolectric: starts the launcher, runs the main looper
 * while background work finishes, and starts each activity the app asks for.
 */
public final class AppDriver {

	private static final long TIMEOUT_MS = 60000;

	private AppDriver() {
	}

	/** Runs the main looper until the condition holds, failing after a timeout. */
	public static <T> T waitFor(String what, Callable<T> condition) {
		final long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				final T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
			} catch (Exception e) {
				throw new AssertionError(what, e);
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits as {@link #waitFor} does while the clock moves on and the window draws frames, as a
	 * device's display would: Robolectric draws none by itself, and drawers, pagers and animations
	 * move only as frames are drawn.
	 */
	public static <T> T waitDrawing(Activity activity, String what, Callable<T> condition) {
		final View window = activity.getWindow().getDecorView();
		return waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (window.getWidth() > 0 && window.getHeight() > 0) {
				window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			return condition.call();
		});
	}

	/** Opens the left drawer with the action bar's home icon and taps one of its rows. */
	public static void leftNav(Activity home, int rowId) {
		shadowOf(home).clickMenuItem(android.R.id.home);
		waitDrawing(home, "the left-nav row", () -> home.findViewById(rowId).isShown());
		home.findViewById(rowId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, also when the app shows it in its own layout; or null. */
	public static String toast() {
		final Toast toast = ShadowToast.getLatestToast();
		final View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
		return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Starts the manifest's launcher activity as the home screen does. */
	public static StartActivity launch() {
		final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("the manifest names a launcher", launcher);
		return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
	}

	/** Waits for the app to start an activity, checks which, and starts it. */
	public static <T extends Activity> T follow(Class<T> expected) {
		return start(expected).get();
	}

	/** As {@link #follow}, keeping the host's handle to turn the screen or pause the activity. */
	public static <T extends Activity> ActivityController<T> start(Class<T> expected) {
		final Intent intent = waitFor("an activity to start",
				() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Clicks the shown view with the given id in the activity. */
	public static void click(Activity activity, int id) {
		final View view = waitFor("view " + activity.getResources().getResourceEntryName(id),
				() -> shown(activity.findViewById(id)));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the shown text field with the given id. */
	public static void type(Activity activity, int id, String text) {
		final TextView field = waitFor("field " + activity.getResources().getResourceEntryName(id),
				() -> (TextView) shown(activity.findViewById(id)));
		field.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View shown(View view) {
		return view != null && view.isShown() ? view : null;
	}

	/** Signs in from the launcher through onboarding's sign-in screen and lands on home. */
	public static HomeActivity signIn(String email, String password) {
		return signInWithHost(email, password).get();
	}

	/** As {@link #signIn}, keeping the host's handle to home to turn the screen or pause it. */
	public static ActivityController<HomeActivity> signInWithHost(String email, String password) {
		launch();
		final OnboardingActivity onboarding = follow(OnboardingActivity.class);
		click(onboarding, R.id.sign_in);
		type(onboarding, R.id.enter_username, email);
		type(onboarding, R.id.enter_password, password);
		click(onboarding, R.id.sign_in);
		return start(HomeActivity.class);
	}

	/** The texts of the shown text views under a view, in layout order. */
	public static List<String> texts(View root) {
		final List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
