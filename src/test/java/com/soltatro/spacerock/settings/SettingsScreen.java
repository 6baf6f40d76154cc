package com.soltatro.spacerock.settings;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;

/**
 * Reaches the settings screen as its user does: the home icon opens the left nav, whose settings
 * row opens the screen. The host draws no frames by itself, so the drawer's slide is drawn here
 * while the clock moves on.
 */
final class SettingsScreen {

	private SettingsScreen() {
	}

	static void open(final HomeActivity home) {
		final DrawerLayout drawers = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// A drawer still sliding from the last row choice comes to rest first.
		for (int i = 0; i < 20; i++) {
			drawFrame(home);
		}
		shadowOf(home).clickMenuItem(android.R.id.home);
		AppDriver.waitFor("the left nav to open", () -> {
			drawFrame(home);
			return drawers.isDrawerOpen(Gravity.START);
		});
		AppDriver.click(home, R.id.left_nav_settings_row);
		AppDriver.waitFor("the settings screen", () -> home.findViewById(R.id.signoutButton));
	}

	/**
	 * Waits, as the user does, until the screen shows the linked account that the test arranged;
	 * the screen then starts answering its switches a moment later.
	 */
	static void waitUntilLoaded(final HomeActivity home, final int linkedSwitchId) {
		AppDriver.waitFor("the linked account shown", () -> ((CompoundButton) home.findViewById(linkedSwitchId)).isChecked());
		final long end = System.currentTimeMillis() + 300;
		AppDriver.waitFor("a moment", () -> System.currentTimeMillis() > end);
	}

	/** The first web view in the content frame, once one is there. */
	static WebView shownPage(final HomeActivity home) {
		return AppDriver.waitFor("a web page", () -> find(home.findViewById(R.id.content_frame)));
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void drawFrame(HomeActivity home) {
		final View window = home.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
