/*
 * Follows the Privacy Policy link under the sign-up form into the app's web screen without the
 * shell. It reads the URL spans from the terms text, clicks the span covering Privacy Policy, and
 * checks which activity the started intent resolves to. It then builds that activity with
 * Robolectric, which only records started intents. The built activity's WebContentFragment is
 * checked for its argument, its title and the page it loaded, and the fragment must survive a
 * pause and resume unchanged.
 */
package com.soltatro.spacerock.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.core.WebContentFragment;
import com.soltatro.spacerock.core.WebContentWithoutShellActivity;
import com.soltatro.spacerock.models.core.WebContentParameterDto;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

/**
 * The policy links under the sign-up form open the page in the app's own web screen.
 */
public class PolicyPagesJobTest extends AppTestBase {

	@Test
	public void policyLinkOpensThePageWithoutTheShell() {
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.join_myspace);
		AppDriver.click(onboarding, R.id.email_signup);
		final TextView terms = (TextView) onboarding.findViewById(R.id.signup_tos);
		assertEquals("By joining you agree to the Terms of Service, the Privacy Policy and the Video Privacy Policy.",
				terms.getText().toString());

		// The terms text is a Spanned holding three URLSpans, one per policy name; the text each
		// span covers picks the one to click.
		final Spanned text = (Spanned) terms.getText();
		final URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(3, links.length);
		URLSpan privacy = null;
		for (URLSpan link : links) {
			if ("Privacy Policy".equals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())) {
				privacy = link;
			}
		}
		// The span's onClick starts the same VIEW intent a tap on the link would.
		privacy.onClick(terms);

		// resolveActivity shows which activity the system would choose for the started intent,
		// which must be WebContentWithoutShellActivity.
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(WebContentWithoutShellActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		// The page is built from the recorded intent and taken through setup, because a started
		// intent only gets recorded.
		final ActivityController<WebContentWithoutShellActivity> controller = Robolectric
				.buildActivity(WebContentWithoutShellActivity.class, intent).setup();
		final WebContentWithoutShellActivity page = controller.get();

		final Fragment fragment = AppDriver.waitFor("the web content", () -> page.getSupportFragmentManager()
				.findFragmentByTag("WebContentWithoutShellFragment"));
		assertTrue(fragment instanceof WebContentFragment);
		// The fragment's serializable argument carries the page address, and the action bar takes
		// the link's text as its title.
		final WebContentParameterDto param = (WebContentParameterDto) fragment.getArguments().getSerializable("webContentParam_dto");
		assertEquals("https://social.example/pages/privacy", param.webUrl);
		assertEquals("Privacy Policy", page.getActionBar().getTitle().toString());
		// The web view is found by walking the fragment's views; Robolectric's WebView only
		// records the URL it was asked to load.
		final WebView web = AppDriver.waitFor("the page view", () -> findWebView(fragment.getView()));
		assertEquals("https://social.example/pages/privacy", shadowOf(web).getLastLoadedUrl());

		// Coming back to the page keeps it as it was, with one entry on the back stack.
		controller.pause().resume();
		// Idling runs any fragment work queued by resume before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Getting the same instance back by tag shows the resume neither replaced nor re-added the
		// fragment.
		assertSame(fragment, page.getSupportFragmentManager().findFragmentByTag("WebContentWithoutShellFragment"));
		assertEquals(1, page.getSupportFragmentManager().getBackStackEntryCount());
	}

	/**
	 * Depth-first search that returns the first WebView found, or null when the tree has none,
	 * which keeps the waitFor polling.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				final WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
