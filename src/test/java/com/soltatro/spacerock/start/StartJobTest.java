/*
 * Drives the launcher activity through its session check and checks which screen it hands off to.
 * With no one signed in it goes to onboarding, after a sign-in it goes to home, and while the stub
 * server is unavailable it shows a retry/quit dialog. Each test starts the launcher and then waits
 * for the next started activity through AppDriver. A test therefore fails if the launcher starts a
 * different class, or starts none before the driver's timeout.
 */
package com.soltatro.spacerock.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

/**
 * The launcher's session check picks the first screen, or offers retry/quit on a server fault.
 */
public class StartJobTest extends AppTestBase {

	@Test
	public void signedOutStartShowsTheOnboardingLauncher() {
		AppDriver.launch();

		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);

		// texts keeps only shown, non-empty TextView texts in layout order, so both labels must
		// match exactly and in this order. Any other visible text inside the frame fails the
		// assertion.
		assertEquals(Arrays.asList("Join Spacerock", "Sign in"),
				AppDriver.texts(onboarding.findViewById(R.id.content_frame)));
	}

	@Test
	public void theSessionAnswerSurvivesACollectionWhileItWaitsForTheUiThread() throws InterruptedException {
		final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only create() runs here, not the full setup that launch uses. The controller is not
		// kept, so the test itself holds no reference to the launcher while the loop below forces
		// collections.
		Robolectric.buildActivity(StartActivity.class, launcher).create();
		// The answer reaches the UI thread's queue while the collector runs.
		for (int i = 0; i < 20; i++) {
			System.gc();
			Thread.sleep(50);
		}

		// follow fails after the driver's timeout if the answer was lost and onboarding never
		// started.
		AppDriver.follow(OnboardingActivity.class);
	}

	@Test
	public void signedInStartGoesHome() {
		server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		AppDriver.signIn("dana@mail.example", "Secret123!");

		AppDriver.launch();

		AppDriver.follow(HomeActivity.class);
		// There is exactly one server session after both the sign-in and this second launch.
		assertEquals(1, server().sessions().size());
	}

	@Test
	public void serverFaultOffersRetryAndQuit() {
		server().unavailable = true;
		final StartActivity quitting = AppDriver.launch();
		AlertDialog dialog = AppDriver.waitFor("the retry dialog", ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("Connection problem", shadowOf(dialog).getTitle().toString());
		assertEquals("We couldn't reach Spacerock. Check your connection and try again.",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The wait also runs the main looper, so the click's work completes before isFinishing is
		// read.
		AppDriver.waitFor("quit to finish the launcher", quitting::isFinishing);

		final StartActivity retrying = AppDriver.launch();
		// getLatestAlertDialog would still return the quit run's dialog. The wait skips that
		// dialog and ends only when a new one appears.
		final AlertDialog first = dialog;
		dialog = AppDriver.waitFor("the retry dialog", () -> {
			final AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != first ? latest : null;
		});
		// The server is made available before the retry click, so the repeated session check
		// succeeds and hands off to onboarding.
		server().unavailable = false;
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AppDriver.follow(OnboardingActivity.class);
		assertTrue(retrying.isFinishing());
		// follow already consumed one started intent, so null here shows that the retry started
		// exactly one activity.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
