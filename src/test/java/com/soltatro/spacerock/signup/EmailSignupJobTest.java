/*
 * Drives the email sign-up form and checks what the test server ends up holding. openEmailSignup
 * reaches the form from the join and email sign-up buttons, and fill types the text fields and
 * sets both pickers. Each test then taps sign-up and waits for home, for field errors or for a
 * refusal dialog. The photo test shares one body between default and native graphics.
 * choosePhotoFromGallery carries the image creator's result back to the form by hand.
 */
package com.soltatro.spacerock.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.image.create.HostMedia;
import com.soltatro.spacerock.image.create.ImageCreatorActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.State;

/**
 * Sign-up with email from the launcher's Join button, and the server's validation messages on
 * the form.
 */
public class EmailSignupJobTest extends AppTestBase {

	private static OnboardingActivity openEmailSignup() {
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.join_myspace);
		AppDriver.click(onboarding, R.id.email_signup);
		return onboarding;
	}

	/**
	 * Defaults the birth year to 1990, which the photo test later expects back as the account's
	 * birth date.
	 */
	private static void fill(OnboardingActivity onboarding, String username, String email, String password) {
		fill(onboarding, username, email, password, 1990);
	}

	/**
	 * The full name is fixed. The date is day 4 of month 7 of the given year, because
	 * pickBirthDate takes months from 1 to 12 and shifts them itself.
	 */
	private static void fill(OnboardingActivity onboarding, String username, String email, String password, int birthYear) {
		AppDriver.type(onboarding, R.id.enter_full_name, "Nora Newcomer");
		AppDriver.type(onboarding, R.id.enter_username, username);
		AppDriver.type(onboarding, R.id.enter_email, email);
		AppDriver.type(onboarding, R.id.enter_password, password);
		SignupForm.pickBirthDate(onboarding, birthYear, 7, 4);
		SignupForm.pickGender(onboarding, "Female");
	}

	/** Native graphics decodes the gallery file through the JVM's file descriptors. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signsUpWithAPhotoUnderNativeGraphics() throws Exception {
		// Runs the same body, so the gallery picture is also decoded under native graphics.
		signsUpWithAPhotoAndIsSignedInOnTheNextStart();
	}

	@Test
	public void signsUpWithAPhotoAndIsSignedInOnTheNextStart() throws Exception {
		final OnboardingActivity onboarding = openEmailSignup();
		fill(onboarding, "nora", "nora@mail.example", "Tr1cky-Sky");
		choosePhotoFromGallery(onboarding);

		AppDriver.click(onboarding, R.id.sign_up);

		AppDriver.follow(HomeActivity.class);
		// The server must hold every value the form sent, including a JPEG profile image made from
		// the gallery file.
		final State.Account nora = server().account("nora");
		assertEquals("nora@mail.example", nora.email);
		assertEquals("Nora Newcomer", nora.fullName);
		assertEquals("Female", nora.gender);
		assertEquals(LocalDate.of(1990, 7, 4), nora.birthDate);
		assertNotNull(nora.profileImage);
		assertEquals("image/jpeg", nora.profileImage.contentType);
		assertTrue(onboarding.isFinishing());

		// A second launch going straight to home, with a session under the new account's login id,
		// shows that sign-up left the app signed in.
		AppDriver.launch();
		AppDriver.follow(HomeActivity.class);
		assertEquals(nora.loginId, server().sessions().get(0).loginId);
	}

	@Test
	public void showsTheServersValidationMessages() {
		// An existing account already holds the username, the email has no @ and the password is
		// short, so the server returns one message for each of those fields and none for full
		// name.
		server().createAccount("nora", "nora.old@mail.example", "Secret123!", "Nora Oldtimer");
		final OnboardingActivity onboarding = openEmailSignup();
		fill(onboarding, "nora", "nora-at-mail", "abc");

		AppDriver.click(onboarding, R.id.sign_up);

		// Waits until all three fields carry an error before comparing their texts.
		AppDriver.waitFor("the messages", () -> error(onboarding, R.id.enter_username) != null
				&& error(onboarding, R.id.enter_email) != null && error(onboarding, R.id.enter_password) != null);
		assertEquals("This username is already taken.", error(onboarding, R.id.enter_username));
		assertEquals("This email address is not written in a valid format.", error(onboarding, R.id.enter_email));
		assertEquals("Your password is too short.", error(onboarding, R.id.enter_password));
		assertNull(error(onboarding, R.id.enter_full_name));
		// Only the account arranged beforehand remains, so the rejected form created nothing.
		assertEquals(1, server().accounts().size());
	}

	@Test
	public void aRefusedSignupShowsTheServersMessage() {
		final OnboardingActivity onboarding = openEmailSignup();
		// A birth year five years before the current one is what draws the server's too-young
		// refusal.
		fill(onboarding, "nora", "nora@mail.example", "Tr1cky-Sky", LocalDate.now().getYear() - 5);

		AppDriver.click(onboarding, R.id.sign_up);

		// ProgressDialog extends AlertDialog, so the latest alert may be the progress shown during
		// sign-up; it is skipped until a message dialog is showing.
		final AlertDialog refused = AppDriver.waitFor("the refusal", () -> {
			final AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog) ? latest : null;
		});
		assertEquals("You are too young to sign up.", shadowOf(refused).getMessage().toString());
		// The latest dialog is now the refusal, so every shown dialog is scanned to make sure the
		// progress one has also closed.
		AppDriver.waitFor("the progress to close", () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog && dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
		assertTrue(server().accounts().isEmpty());
	}

	/** The photo field opens the image creator; its gallery button picks a picture that comes back to the form. */
	private static void choosePhotoFromGallery(OnboardingActivity onboarding) throws Exception {
		// HostMedia.photo prepares a blue picture named gallery.jpg that pick hands to the
		// creator.
		final File picture = HostMedia.photo("gallery.jpg", Color.BLUE);
		AppDriver.click(onboarding, R.id.imageView1);
		final ImageCreatorActivity creator = AppDriver.follow(ImageCreatorActivity.class);
		AppDriver.click(creator, R.id.dismiss_image_creator);
		HostMedia.pick(creator, picture);
		AppDriver.waitFor("the image creator to return", creator::isFinishing);
		// Robolectric does not pass one activity's result to another, so the creator's result code
		// and intent are handed to onboarding through receiveResult. Idling then runs the form's
		// follow-up work.
		shadowOf(onboarding).receiveResult(creator.getIntent(), shadowOf(creator).getResultCode(),
				shadowOf(creator).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the error as a String, or null when there is none, so assertEquals and assertNull
	 * compare plain text.
	 */
	private static String error(OnboardingActivity onboarding, int id) {
		final CharSequence error = ((TextView) onboarding.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}
}
