package com.soltatro.spacerock.settings;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.testing.AppDriver;

/**
 * Reaches the settings screen as its user does: the home icon opens the left nav, whose settings
 * row opens the screen.
 */
final class SettingsScreen {

	private SettingsScreen() {
	}

	static void open(final HomeActivity home) {
		AppDriver.leftNav(home, R.id.left_nav_settings_row);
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

}
