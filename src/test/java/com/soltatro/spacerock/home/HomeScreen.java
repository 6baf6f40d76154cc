package com.soltatro.spacerock.home;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.soltatro.spacerock.testing.AppDriver;

/**
 * Drives the signed-in home screen as its user does: lets frames pass as the display draws them
 * (drawers, animations and scrolls move only while frames are drawn), picks action bar items,
 * touches views and scrolls the stream to its rows.
 */
public final class HomeScreen {

	private HomeScreen() {
	}

	/** Lets about a second pass, drawing the window every 16 ms. */
	public static void frames(Activity activity) {
		frames(activity, 60);
	}

	private static void frames(Activity activity, int count) {
		final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Picks an action bar item (android.R.id.home for the icon). */
	public static void menu(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		frames(activity);
	}

	/** Taps a view the way a finger does: down and up at its centre, through its window. */
	public static void touch(Activity activity, View view) {
		final int[] at = new int[2];
		view.getLocationInWindow(at);
		final float x = at[0] + view.getWidth() / 2f;
		final float y = at[1] + view.getHeight() / 2f;
		final long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(activity);
	}

	/** Drags a finger from the top of the view down over half its height and lets go. */
	public static void pull(Activity activity, View view) {
		final int[] at = new int[2];
		view.getLocationInWindow(at);
		final float x = at[0] + view.getWidth() / 2f;
		final float top = at[1] + 10;
		final long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, top, 0));
		for (int step = 1; step <= 10; step++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x,
					top + step * view.getHeight() / 20f, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x,
				top + view.getHeight() / 2f, 0));
		frames(activity);
	}

	/** Taps the shown item of the list (a dialog's options, say) that shows the given text. */
	public static void pick(Activity activity, ListView list, String text) {
		final View item = AppDriver.waitDrawing(activity, "the item " + text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			return null;
		});
		final int position = list.getPositionForView(item);
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		frames(activity);
	}

	/** Swipes a finger across the view from its right edge to its left. */
	public static void swipeLeft(Activity activity, View view) {
		final int[] at = new int[2];
		view.getLocationInWindow(at);
		final float y = at[1] + view.getHeight() / 2f;
		final float right = at[0] + view.getWidth() * 0.9f;
		final float left = at[0] + view.getWidth() * 0.1f;
		final long now = SystemClock.uptimeMillis();
		final View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
		for (int step = 1; step <= 10; step++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE,
					right - (right - left) * step / 10, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, left, y, 0));
		frames(activity);
	}

	/** The home stream's list, once it shows at least the given number of rows. */
	public static ListView stream(Activity home, int rows) {
		return AppDriver.waitDrawing(home, rows + " stream rows", () -> {
			final ListView list = (ListView) home.findViewById(android.R.id.list);
			return list != null && items(list) >= rows ? list : null;
		});
	}

	/** The number of rows of content in a list, without its headers and footers. */
	public static int items(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls the list so the row at this position (not counting headers) shows, and returns it. */
	public static View row(Activity activity, ListView list, int position) {
		list.setSelection(position + list.getHeaderViewsCount());
		frames(activity);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The texts of every row of content in the list, scrolling through it. */
	public static List<List<String>> rows(Activity activity, ListView list) {
		final List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < items(list); i++) {
			rows.add(AppDriver.texts(row(activity, list, i)));
		}
		return rows;
	}
}
