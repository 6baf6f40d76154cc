/*
 * Drives the settings screen against the stub server and the stub Twitter backend. Each test signs
 * in through signIn, which stores the new account in the account field, then opens settings with
 * SettingsScreen. Linking and unlinking are checked both on the switches and in the server's link
 * list read by link, while the page, help and sign-out tests check the started activities, intents
 * and services. signIn must run before link, since link reads the account it sets.
 */
package com.soltatro.spacerock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.soltatro.spacerock.R;
import com.soltatro.spacerock.home.HomeActivity;
import com.soltatro.spacerock.models.media.RadioStateProvider;
import com.soltatro.spacerock.models.media.RadioStateProviderImpl;
import com.soltatro.spacerock.onboarding.OnboardingActivity;
import com.soltatro.spacerock.radio.player.MusicService;
import com.soltatro.spacerock.signin.ThirdPartyConnectActivity;
import com.soltatro.spacerock.testing.AppDriver;
import com.soltatro.spacerock.testing.AppTestBase;

import roboguice.RoboGuice;
import stubs.server.Backend;
import stubs.server.State;

/** The settings screen, reached from the left nav after signing in. */
public class SettingsJobTest extends AppTestBase {

	private static final String EMAIL = "dana@mail.example";
	private static final String PASSWORD = "Secret123!";

	private State.Account account;

	private HomeActivity signIn() {
		account = server().createAccount("dana", EMAIL, PASSWORD, "Dana Scully");
		return AppDriver.signIn(EMAIL, PASSWORD);
	}

	private HomeActivity signInToSettings() {
		final HomeActivity home = signIn();
		SettingsScreen.open(home);
		return home;
	}

	private static boolean checked(HomeActivity home, int id) {
		return ((CompoundButton) home.findViewById(id)).isChecked();
	}

	/** The server's link of the account to this provider, or null. */
	private State.ExternalLink link(String provider) {
		// Locks the server object, the same lock the first test holds while clearing the list, so
		// this read never runs during changes made under that lock.
		synchronized (server()) {
			for (State.ExternalLink link : account.links) {
				// Providers are compared ignoring case, so the name given here matches whatever
				// case the server stores.
				if (link.provider.equalsIgnoreCase(provider)) {
					return link;
				}
			}
			return null;
		}
	}

	@Test
	public void showsLinkedAccountsAndSwitchingOffDisconnects() {
		final HomeActivity home = signIn();
		server().linkFacebook(account, "fb-token", "100001");
		server().linkTwitter(account, "1000001", "tw-token", "tw-secret");
		SettingsScreen.open(home);
		// Waits for the facebook switch to load before reading the other switch.
		SettingsScreen.waitUntilLoaded(home, R.id.facebookSwitch);
		assertTrue(checked(home, R.id.twitterSwitch));

		AppDriver.click(home, R.id.facebookSwitch);
		// The switch is read only after the server shows the link gone.
		AppDriver.waitFor("Facebook unlinked on the server", () -> link("Facebook") == null);
		assertFalse(checked(home, R.id.facebookSwitch));

		// Unlinked elsewhere meanwhile: the server reports nothing to switch off.
		synchronized (server()) {
			account.links.clear();
		}
		AppDriver.click(home, R.id.twitterSwitch);
		// The switch is expected to flip back on, with a toast explaining the failure.
		AppDriver.waitFor("the switch back on", () -> checked(home, R.id.twitterSwitch));
		assertEquals("Unable to switch off twitter connection. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchingFacebookOnConnectsTheAccount() {
		final HomeActivity home = signIn();
		server().linkTwitter(account, "1000001", "tw-token", "tw-secret");
		SettingsScreen.open(home);
		SettingsScreen.waitUntilLoaded(home, R.id.twitterSwitch);
		assertFalse(checked(home, R.id.facebookSwitch));

		AppDriver.click(home, R.id.facebookSwitch);
		// The switch opens the connect activity, which returns to a new home activity; the checks
		// below use that one.
		AppDriver.follow(ThirdPartyConnectActivity.class);
		final HomeActivity back = AppDriver.follow(HomeActivity.class);

		AppDriver.waitFor("Facebook shown as linked", () -> back.findViewById(R.id.facebookSwitch) != null
				&& checked(back, R.id.facebookSwitch));
		assertNotNull(link("Facebook"));
	}

	@Test
	public void switchingTwitterOnConnectsTheAccountThroughTheLoginPage() {
		final HomeActivity home = signIn();
		server().linkFacebook(account, "fb-token", "100001");
		SettingsScreen.open(home);
		SettingsScreen.waitUntilLoaded(home, R.id.facebookSwitch);

		AppDriver.click(home, R.id.twitterSwitch);
		AppDriver.follow(ThirdPartyConnectActivity.class);
		final WebView page = AppDriver.waitFor("the Twitter login page", () -> ShadowDialog.getLatestDialog() == null ? null
				: (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.login_view));
		// The stub Twitter backend approves the last request token for a user and returns the
		// callback URL; handing it to the page's client as a loaded resource completes the login
		// as the page would.
		final String callback = Backend.twitter().approve(Backend.twitter().lastRequestToken(), "danatweets");
		shadowOf(page).getWebViewClient().onLoadResource(page, callback);
		final HomeActivity back = AppDriver.follow(HomeActivity.class);

		AppDriver.waitFor("Twitter shown as linked", () -> back.findViewById(R.id.twitterSwitch) != null
				&& checked(back, R.id.twitterSwitch));
		// The stored link's external id is the stub user's id as a string.
		assertEquals(String.valueOf(Backend.twitter().user("danatweets").id), link("Twitter").externalId);
	}

	@Test
	public void audioPlaysPrivacyIsKept() {
		final HomeActivity home = signIn();
		server().linkFacebook(account, "fb-token", "100001");
		SettingsScreen.open(home);
		SettingsScreen.waitUntilLoaded(home, R.id.facebookSwitch);

		AppDriver.click(home, R.id.audioPlaysPrivacySwitch);
		assertTrue(checked(home, R.id.audioPlaysPrivacySwitch));

		home.onBackPressed();
		// Back leaves settings once its sign-out button is gone; reopening then checks that the
		// switch is still on after a fresh load.
		AppDriver.waitFor("settings left", () -> home.findViewById(R.id.signoutButton) == null);
		SettingsScreen.open(home);
		SettingsScreen.waitUntilLoaded(home, R.id.facebookSwitch);
		AppDriver.waitFor("the switch still on", () -> checked(home, R.id.audioPlaysPrivacySwitch));
	}

	@Test
	public void privacyPolicyAndTermsOpenInThePageView() {
		final HomeActivity home = signInToSettings();

		AppDriver.click(home, R.id.privacyPolicyButton);
		assertEquals("https://site.example/pages/privacy", shadowOf(SettingsScreen.shownPage(home)).getLastLoadedUrl());
		assertEquals("Privacy Policy", home.getActionBar().getTitle().toString());

		// The action bar's home item returns from the page to settings for the second button.
		shadowOf(home).clickMenuItem(android.R.id.home);
		AppDriver.click(home, R.id.termsOfServiceButton);
		assertEquals("https://site.example/pages/terms", shadowOf(SettingsScreen.shownPage(home)).getLastLoadedUrl());
		assertEquals("Terms of Service", home.getActionBar().getTitle().toString());
	}

	@Test
	public void helpOpensTheBrowser() {
		final HomeActivity home = signInToSettings();

		AppDriver.click(home, R.id.helpButton);

		final Intent browser = AppDriver.waitFor("the browser",
				() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://help.example/t5/Guides/bg-p/m_guides", browser.getDataString());
	}

	@Test
	public void signingOutForgetsTheDeviceAndStopsTheRadio() {
		final Application app = RuntimeEnvironment.getApplication();
		final HomeActivity home = signInToSettings();
		// Sign-in registers one device token; sign-out is expected to remove it.
		AppDriver.waitFor("the device token registered", () -> server().deviceTokens().size() == 1);
		final RadioStateProviderImpl radio = (RadioStateProviderImpl) RoboGuice.getInjector(app).getInstance(RadioStateProvider.class);
		radio.radioEntityKey = "radiostation_genre_1012254";
		// The empty loop calls getNextStartedService until it returns null, emptying the queue.
		while (shadowOf(app).getNextStartedService() != null) {
			// only what sign-out sends counts
		}

		AppDriver.click(home, R.id.signoutButton);

		final OnboardingActivity onboarding = AppDriver.follow(OnboardingActivity.class);
		AppDriver.waitFor("the launcher", () -> onboarding.findViewById(R.id.join_myspace) != null
				&& onboarding.findViewById(R.id.join_myspace).isShown());
		assertTrue(server().deviceTokens().isEmpty());

		final List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			sent.add(intent);
		}
		// Sign-out is expected to start exactly two service intents, stop before clear.
		assertEquals(2, sent.size());
		assertEquals(MusicService.ACTION_STOP, sent.get(0).getAction());
		assertEquals(MusicService.ACTION_CLEAR, sent.get(1).getAction());
		// Each intent must resolve to MusicService and is then run on a fresh service; after both,
		// the service stops itself and the station key is cleared.
		final ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
		for (Intent intent : sent) {
			assertEquals(MusicService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
			service.withIntent(intent).startCommand(0, 1);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(null, radio.radioEntityKey);

		// Launching again after sign-out is expected to land on onboarding.
		AppDriver.launch();
		AppDriver.follow(OnboardingActivity.class);
	}
}
