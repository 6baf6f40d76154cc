/*
 * Checks sign-up through Facebook and Twitter from the join screen. After the provider step, the
 * form shows what the provider supplied, and the test fills in the rest. The resulting server
 * account must carry those values, exactly one link to the provider identity and a profile photo.
 * The Facebook user is arranged before the tap, while Twitter approval comes after it through
 * TwitterLogin. Both tests end at home and read the account back by username.
 */
package com.soltatro.spacerock.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.time.LocalDate;

import org.junit.Test;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.signin.TwitterLogin;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;
import stubs.server.TwitterApi;

/**
 * Sign-up with Facebook and with Twitter from the launcher's Join button; the form
 * comes filled with what the provider knows, and the new account is linked to that identity.
 */
public class ThirdPartySignupJobTest extends AppTestBase {

	private static OnboardingActivity openSignupChoices() {
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.join_myspace);
		return onboarding;
	}

	/**
	 * The view must already exist, so callers wait for the form before reading text.
	 */
	private static String text(OnboardingActivity onboarding, int id) {
		return ((TextView) onboarding.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts exactly one external link before returning it, so provider and id checks cannot pass
	 * on some other link.
	 */
	private static State.ExternalLink link(State.Account account) {
		assertEquals(1, account.links.size());
		return account.links.get(0);
	}

	@Test
	public void facebookSignupFormComesPrefilledAndSignsUp() {
		// Facebook gives the birthday as 05/06/1992; the form shows 5/6/1992 and the account
		// stores 6 May 1992, so the value is read as month, then day.
		FacebookStandIn.setLoggedInUser("300003", "Fern Field", "fern.field", "05/06/1992", "fern@mail.example", "female");
		final OnboardingActivity onboarding = openSignupChoices();

		AppDriver.click(onboarding, R.id.facebook_signup);

		// The full name field may not exist until the form replaces the choices, hence the null
		// check before reading its text.
		AppDriver.waitFor("the prefilled form", () -> onboarding.findViewById(R.id.enter_full_name) != null
				&& "Fern Field".equals(text(onboarding, R.id.enter_full_name)));
		assertEquals("fern.field", text(onboarding, R.id.enter_username));
		assertEquals("fern@mail.example", text(onboarding, R.id.enter_email));
		assertEquals("5/6/1992", text(onboarding, R.id.enter_birth_date));
		// Gender arrives from Facebook as female, but the spinner must have the row named Female
		// selected.
		assertEquals("Female", ((Spinner) onboarding.findViewById(R.id.enter_gender)).getSelectedItem());
		// The picture is awaited on its own, after the text fields are already filled.
		AppDriver.waitFor("the Facebook picture", () -> ((ImageView) onboarding.findViewById(R.id.imageView1)).getDrawable() != null);

		// Only the password is left for the user to type before signing up.
		AppDriver.type(onboarding, R.id.enter_password, "Tr1cky-Sky");
		AppDriver.click(onboarding, R.id.sign_up);

		AppDriver.follow(HomeActivity.class);
		final State.Account fern = server().account("fern.field");
		assertEquals(LocalDate.of(1992, 5, 6), fern.birthDate);
		assertEquals("Facebook", link(fern).provider);
		assertEquals("300003", link(fern).externalId);
		assertEquals(fern.loginId, server().sessions().get(0).loginId);
		assertNotNull("the Facebook picture became the profile photo", fern.profileImage);
	}

	/**
	 * Only the name and username are checked as prefilled; the test types the email and password
	 * and picks the birth date and gender itself.
	 */
	@Test
	public void twitterSignupFormComesPrefilledAndSignsUp() {
		final TwitterApi.User tessa = Backend.twitter().addUser("tessa", "Tessa Tweet");
		final OnboardingActivity onboarding = openSignupChoices();

		AppDriver.click(onboarding, R.id.twitter_signup);
		TwitterLogin.approve("tessa");

		AppDriver.waitFor("the prefilled form", () -> onboarding.findViewById(R.id.enter_full_name) != null
				&& "Tessa Tweet".equals(text(onboarding, R.id.enter_full_name)));
		assertEquals("tessa", text(onboarding, R.id.enter_username));

		AppDriver.type(onboarding, R.id.enter_email, "tessa@mail.example");
		AppDriver.type(onboarding, R.id.enter_password, "Tr1cky-Sky");
		// 29 February 1988 exists because 1988 is a leap year; pickBirthDate passes month 2 to the
		// picker as 1.
		SignupForm.pickBirthDate(onboarding, 1988, 2, 29);
		SignupForm.pickGender(onboarding, "Prefer not to say");
		AppDriver.click(onboarding, R.id.sign_up);

		AppDriver.follow(HomeActivity.class);
		final State.Account account = server().account("tessa");
		assertEquals("Tessa Tweet", account.fullName);
		// The spinner row Prefer not to say reaches the server as NotApplicable.
		assertEquals("NotApplicable", account.gender);
		assertEquals("Twitter", link(account).provider);
		// The link's external id is the Twitter user's numeric id written as a string.
		assertEquals(String.valueOf(tessa.id), link(account).externalId);
		assertNotNull("the Twitter picture became the profile photo", account.profileImage);
	}
}
