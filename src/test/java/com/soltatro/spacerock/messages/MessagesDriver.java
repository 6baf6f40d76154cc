package com.soltatro.spacerock.messages;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.testing.AppDriver;

import stubs.server.Backend;
import stubs.server.State;

/**
 * Steps of the message, notification and push jobs that AppDriver has no words for: opening the
 * left drawer with the action bar's home icon, tapping list rows, reading the app's toasts,
 * delivering the server's pushes as the host does, and letting time pass.
 */
public final class MessagesDriver {

	private MessagesDriver() {
	}

	/** Taps a row of the left nav and lets the screen it opens settle. */
	public static void leftNav(Activity home, int rowId) {
		AppDriver.leftNav(home, rowId);
		settle();
	}

	/** The view of a pager's page in the screen shown in the content frame. */
	public static View page(FragmentActivity home, int pagerId, int position) {
		final Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return AppDriver.waitFor("page " + position, () -> {
			final Fragment page = screen.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
			return page == null ? null : page.getView();
		});
	}

	/** Waits for a shown row with the text in a list under the root and taps it. */
	public static void tapRow(View root, String text) {
		final View found = AppDriver.waitFor("a row showing " + text, () -> find(root, text));
		View row = found;
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			final AdapterView<?> list = (AdapterView<?>) row.getParent();
			final int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** The first shown text view under the root that shows the text, or null. */
	public static TextView find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				final TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The host's part of push: hands a push the server sent to this device to the receiver the
	 * manifest declares for GCM's receive action (as an ordered broadcast, as GCM sends it), then
	 * runs the service the receiver starts until it stops itself.
	 */
	public static void deliver(State.Push push) {
		final Context app = RuntimeEnvironment.getApplication();
		final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (Map.Entry<String, String> extra : push.extras.entrySet()) {
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the receiver starts a service", started);
		final Service service = (Service) Robolectric.buildService(classOf(started), started).create().startCommand(0, 1).get();
		AppDriver.waitFor("the push to be handled", () -> shadowOf(service).isStoppedBySelf());
		settle();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> classOf(Intent intent) {
		try {
			return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Delivers, in order, the pushes to this device's token the server sent since it had sent the given number. */
	public static void deliverSince(int sent, String token) {
		final List<State.Push> pushes = Backend.state().pushes();
		for (State.Push push : pushes.subList(sent, pushes.size())) {
			if (push.token.equals(token)) {
				deliver(push);
			}
		}
	}

	/** Runs the main looper with the clock moving on, so animations and delayed work finish. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
