package com.soltatro.spacerock.signin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.testing.AppDriver;

import stubs.server.Backend;

/**
 * The person at Twitter's authorize page in the app's login dialog: Robolectric's WebView loads no
 * pages, so the dialog's web client is handed the callback URL the Twitter stand-in redirects to.
 */
public final class TwitterLogin {

	private TwitterLogin() {
	}

	/** Waits for the login dialog on the authorize page and approves the app as this Twitter user. */
	public static void approve(String screenName) {
		final WebView page = AppDriver.waitFor("the Twitter login dialog", () -> {
			final Dialog dialog = ShadowDialog.getLatestDialog();
			final WebView view = dialog != null && dialog.isShowing() ? (WebView) dialog.findViewById(R.id.login_view) : null;
			return view != null && shadowOf(view).getLastLoadedUrl() != null ? view : null;
		});
		final String requestToken = Backend.twitter().lastRequestToken();
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.twitter.com/oauth/"));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("oauth_token=" + requestToken));

		shadowOf(page).getWebViewClient().onLoadResource(page, Backend.twitter().approve(requestToken, screenName));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
