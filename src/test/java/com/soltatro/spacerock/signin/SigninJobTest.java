/*
 * Drives the email sign-in screen through AppDriver and checks the outcome against the test
 * server's accounts and sessions, reached through server(). Each test first arranges an account on
 * the server, opens the screen with openSignin, types with submit, and then waits for the app's
 * reaction, because that reaction arrives asynchronously. The terms tests find the TermsOfService
 * dialog fragment by its tag and click its buttons directly. They idle the main looper after each
 * click so its handlers run before the next check.
 */
package com.soltatro.spacerock.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.policy.TermsOfServiceFragment;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/**
 * Email sign-in, forgotten details and the terms-of-service gate, from the launcher's
 * Sign in button.
 */
public class SigninJobTest extends AppTestBase {

	/**
	 * Launches the app, waits for the onboarding activity and taps its sign-in button to open the
	 * form; submit taps the same id again to send it.
	 */
	private static OnboardingActivity openSignin() {
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.sign_in);
		return onboarding;
	}

	/**
	 * Fills both fields and taps sign-in without waiting, so each caller follows it with a waitFor
	 * on the result it expects.
	 */
	private static void submit(OnboardingActivity onboarding, String email, String password) {
		AppDriver.type(onboarding, R.id.enter_username, email);
		AppDriver.type(onboarding, R.id.enter_password, password);
		AppDriver.click(onboarding, R.id.sign_in);
	}

	/**
	 * AppDriver.signIn goes through the real screens, so exactly one recorded session, carrying
	 * the arranged account's login id, proves the app signed in with that account.
	 */
	@Test
	public void signsInWithEmailAndPassword() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");

		final HomeActivity home = AppDriver.signIn("dana@mail.example", "Secret123!");

		// Finding the Stream text anywhere under the decor view is the sign that the home screen
		// is showing.
		assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("Stream"));
		assertEquals(1, server().sessions().size());
		assertEquals(dana.loginId, server().sessions().get(0).loginId);
	}

	/**
	 * An empty password gets a Required error and a shake. A wrong one clears only the password
	 * field and keeps the email, with no session, dialog or new activity.
	 */
	@Test
	public void emptyPasswordIsRequiredAndWrongPasswordIsCleared() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final OnboardingActivity onboarding = openSignin();
		final TextView password = (TextView) onboarding.findViewById(R.id.enter_password);

		submit(onboarding, "dana@mail.example", "");
		AppDriver.waitFor("the required message and a shake", () -> "Required".equals(String.valueOf(password.getError()))
				&& !shadowOf(password).getAnimations().isEmpty());

		// Clearing the recorded animations makes the next wait count only the shake from the wrong
		// password, not the one left over from the empty submit.
		shadowOf(password).clearAnimations();
		submit(onboarding, "dana@mail.example", "wrong-one");
		AppDriver.waitFor("the password to be cleared and shaken",
				() -> password.getText().length() == 0 && !shadowOf(password).getAnimations().isEmpty());
		assertEquals("dana@mail.example", ((TextView) onboarding.findViewById(R.id.enter_username)).getText().toString());
		assertTrue(server().sessions().isEmpty());
		// No alert and no started activity are allowed, so the failure shows only on the form
		// itself.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Forgot details hands off to a VIEW intent instead of an in-app screen; the started intent is
	 * read from the application's shadow.
	 */
	@Test
	public void forgotDetailsOpensTheBrowser() {
		final OnboardingActivity onboarding = openSignin();

		AppDriver.click(onboarding, R.id.forgot_details);

		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://soltatro.com/forgotpassword", intent.getDataString());
	}

	/**
	 * An account marked with an older terms version stops at the terms prompt after sign-in.
	 * Declining leaves the account's version as it was, and accepting moves it to
	 * State.LATEST_TERMS and lets home open.
	 */
	@Test
	public void oldTermsMustBeAcceptedBeforeTheStream() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		dana.termsVersion = "1.900";
		OnboardingActivity onboarding = openSignin();

		// Declining signs out: the prompt closes and the next start shows onboarding again.
		submit(onboarding, "dana@mail.example", "Secret123!");
		DialogFragment terms = termsShown(onboarding);
		clickIn(terms, R.id.terms_of_service_decline);
		AppDriver.waitFor("the prompt to close", () -> !terms.isAdded());
		// With no started activity after declining and the version unchanged, declining neither
		// reached home nor recorded consent.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("1.900", dana.termsVersion);

		onboarding = openSignin();
		submit(onboarding, "dana@mail.example", "Secret123!");
		final DialogFragment again = termsShown(onboarding);
		// Accepting on the second attempt is what lets HomeActivity start, and the account is then
		// stamped with the latest version.
		clickIn(again, R.id.terms_of_service_accept);

		AppDriver.follow(HomeActivity.class);
		assertEquals(State.LATEST_TERMS, dana.termsVersion);
	}

	/**
	 * Clicks a button found in the dialog's own view tree and idles the main looper so the click,
	 * and any dismissal it causes, finish before the caller checks. The assertion prints the
	 * button's height in pixels if layout squeezed it below its minimum height.
	 */
	private static void clickIn(DialogFragment dialog, int id) {
		final View button = dialog.getDialog().findViewById(id);
		// On the default small screen the whole button fits under the terms page.
		assertTrue(button.getHeight() + " px", button.getHeight() >= button.getMinimumHeight());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the fragment manager holds the TermsOfService tag, then checks that the fragment
	 * is the terms fragment and that its dialog is showing. Callers use the returned fragment for
	 * clicks and for isAdded checks.
	 */
	private static DialogFragment termsShown(OnboardingActivity onboarding) {
		final DialogFragment terms = AppDriver.waitFor("the terms prompt", () -> (DialogFragment) onboarding
				.getSupportFragmentManager().findFragmentByTag("TermsOfService"));
		assertTrue(terms instanceof TermsOfServiceFragment);
		assertTrue(terms.getDialog().isShowing());
		return terms;
	}
}
