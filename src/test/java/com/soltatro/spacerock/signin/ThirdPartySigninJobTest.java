/*
 * Checks sign-in through Facebook and Twitter. An identity with no linked account lands on the
 * sign-up choices with no session. The identity linked to the arranged account reaches home, with
 * a session for that account. The Facebook user is set through FacebookStandIn before the tap,
 * while Twitter approval goes through TwitterLogin.approve after the tap, because that call
 * answers the app's login dialog.
 */
package com.soltatro.spacerock.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;

import com.facebook.FacebookStandIn;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import stubs.server.Backend;
import stubs.server.State;
import stubs.server.TwitterApi;

/**
 * Sign-in with Facebook and with Twitter from the sign-in screen. A linked account
 * reaches home; an unknown one is sent to the sign-up choices.
 */
public class ThirdPartySigninJobTest extends AppTestBase {

	private static OnboardingActivity openSignin() {
		AppDriver.launch();
		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.click(onboarding, R.id.sign_in);
		return onboarding;
	}

	/**
	 * findViewById can return null before the choices are inflated; a present and shown email
	 * sign-up button means the app moved there.
	 */
	private static void awaitSignupChoices(OnboardingActivity onboarding) {
		AppDriver.waitFor("the sign-up choices", () -> {
			final View email = onboarding.findViewById(R.id.email_signup);
			return email != null && email.isShown();
		});
	}

	@Test
	public void facebookSignsInLinkedAccountsAndSendsOthersToSignup() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		// The account is linked to Facebook id 100001 while the logged-in Facebook user is 200002,
		// so the first tap finds no matching account.
		server().linkFacebook(dana, null, "100001");
		FacebookStandIn.setLoggedInUser("200002", "Sam Stranger", "sam", "02/03/1991", "sam@mail.example", "male");
		final OnboardingActivity onboarding = openSignin();

		AppDriver.click(onboarding, R.id.facebook_signin);
		awaitSignupChoices(onboarding);
		assertTrue(server().sessions().isEmpty());

		FacebookStandIn.reset();
		// already_a_member_2 leads back from the sign-up choices so the Facebook sign-in button
		// can be tapped a second time.
		AppDriver.click(onboarding, R.id.already_a_member_2);
		AppDriver.click(onboarding, R.id.facebook_signin);
		AppDriver.follow(com.soltatro.spacerock.home.HomeActivity.class);
		assertEquals(dana.loginId, server().sessions().get(0).loginId);
	}

	@Test
	public void twitterSignsInLinkedAccountsAndSendsOthersToSignup() {
		final State.Account dana = server().createAccount("dana", "dana@mail.example", "Secret123!", "Dana Scully");
		final TwitterApi.User danaOnTwitter = Backend.twitter().addUser("danatweets", "Dana S");
		// The Twitter user's numeric id is linked as a string, the form the server's external
		// links hold.
		server().linkTwitter(dana, String.valueOf(danaOnTwitter.id), null, null);
		final OnboardingActivity onboarding = openSignin();

		AppDriver.click(onboarding, R.id.twitter_signin);
		// Approving as a screen name that no account is linked to is the unknown case.
		TwitterLogin.approve("stranger");
		awaitSignupChoices(onboarding);
		assertTrue(server().sessions().isEmpty());

		AppDriver.click(onboarding, R.id.already_a_member_2);
		AppDriver.click(onboarding, R.id.twitter_signin);
		TwitterLogin.approve("danatweets");
		AppDriver.follow(com.soltatro.spacerock.home.HomeActivity.class);
		assertEquals(dana.loginId, server().sessions().get(0).loginId);
		// Besides the session, the onboarding activity must be finishing once home is reached.
		assertTrue(onboarding.isFinishing());
	}
}
