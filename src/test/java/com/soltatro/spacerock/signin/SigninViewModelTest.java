/*
 * Unit tests for SigninViewModel that drive its password, Twitter and Facebook sign-in commands
 * against Mockito mocks and check which collaborators each path reaches. setUp builds real
 * TwitterSigninViewModel and FacebookSigninViewModel objects over mocked providers and hands them,
 * with the other mocks, to the SigninViewModel under test. It also attaches mock ViewLogic objects
 * so UI actions can be verified. Each test stubs only the calls its path needs, runs one command
 * and blocks on waitForCompletion; because every stub returns an already completed or faulted
 * Task, the whole chain has finished before the verifications run. Across the tests, a false
 * connectivity check stops all further work, progress is shown and hidden as a pair once work
 * starts, and STREAM navigation happens only on full success.
 */
package com.soltatro.spacerock.signin;

import android.app.Activity;
import android.net.Uri;

import com.soltatro.android.mvvm.ValidationResults;
import com.soltatro.android.mvvm.Validator;
import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.core.NetworkUtils;
import com.soltatro.spacerock.models.core.PassportDto;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SessionDto;
import com.soltatro.spacerock.models.core.SigninException;
import com.soltatro.spacerock.models.core.SigninResult;
import com.soltatro.spacerock.models.core.SigninResultType;
import com.soltatro.spacerock.models.core.TermsDto;
import com.soltatro.spacerock.models.core.facebook.FacebookProvider;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResultType;
import com.soltatro.spacerock.models.core.twitter.TwitterProvider;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninBundle;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.policy.PolicyProvider;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Each test method is discovered by its test prefix and runs after a fresh setUp, so stubbing done
 * inside one test never leaks into another.
 */
public class SigninViewModelTest extends MySpaceTestCase
{
	//---------------------------------------------
	// Variables
	//---------------------------------------------

	@Mock
	private Session session;
	/**
	 * The session mock above is passed both to TwitterSigninViewModel and to SigninViewModel, so
	 * Twitter tests stub and verify completeSigninWithTwitter on the same object the password
	 * tests use for signIn.
	 */
	@Mock
	private PolicyProvider policyProvider;
	@Mock
	private ViewModelSerializer serializer;
	@Mock
	private NetworkUtils networkUtils;
	@Mock
	private TwitterProvider twitterProvider;
	@Mock
	private FacebookProvider facebookProvider;
	@Mock
	private Validator validator;
	@Mock
	private ErrorHandler errorHandler;
	@Mock
	private Navigator navigator;
	@Mock
	private DialogProvider dialogProvider;
	@Mock
	private Activity activity;

		/**
		 * The ViewLogic mocks stand in for the view side of the target's actions; setUp attaches
		 * them with setLogic, so verifying execute on them shows which UI reaction a sign-in path
		 * triggered.
		 */
		@Mock
		private ViewLogic<Boolean, Void> showProgressLogic;
		@Mock
		private ViewLogic<Void, Void> showBadCredentialsLogic;
		@Mock
		private ViewLogic<String, Void> showFatalLoginErrorLogic;
		@Mock
		private ViewLogic<Void, Void> showTosLogic;
		@Mock
		private ViewLogic<Uri, Void> forgotPasswordLoadingViewActionLogic;

	/**
	 * Stubbed in setUp to report SUCCESS and return profile, this result is shared by the
	 * password, Twitter and Facebook success paths.
	 */
	@Mock
	private SigninResult successfulSigninResult;
		/**
		 * A plain ProfileDto, not a mock, returned from successfulSigninResult.getProfile so the
		 * success path receives a real object.
		 */
		private ProfileDto profile;
	@Mock
	private SigninResult badCredentialsSigninResult;
	@Mock
	private FacebookSigninResult facebookSigninResult;
	@Mock
	private TwitterWebSigninResultData twitterSessionData;
	/**
	 * Two ValidationResults mocks whose isValid is fixed in setUp: validResults answers true and
	 * invalidResults answers false, letting a test pick the validation outcome by which one the
	 * validator returns.
	 */
	@Mock
	private ValidationResults validResults;
	@Mock
	private ValidationResults invalidResults;

	/**
	 * Its authentication URI and callback prefix are stubbed from authenticationUri and
	 * callbackUriPrefix, and the dialog stubs match on those same values, so the Twitter flow only
	 * reaches the dialog stub if it forwards the bundle's values unchanged.
	 */
	@Mock
	private TwitterWebSigninBundle twitterSigninBundle;

	/**
	 * The real child view models built in setUp; the tests reach them through target.twitterSignin
	 * and target.facebookSignin rather than through these fields.
	 */
	private TwitterSigninViewModel twitterSignin;
	private FacebookSigninViewModel facebookSignin;
	private SigninViewModel target;

	/**
	 * termsDto is the object the TOS check is verified against by equality; sessionDto links to it
	 * through passportDto so that session.getSession().passport.termsOfService yields exactly this
	 * instance.
	 */
	private TermsDto termsDto;
	private PassportDto passportDto;
	private SessionDto sessionDto;

	/**
	 * One SigninException is reused as the fault for every failing Task, so reportError can be
	 * matched with eq(exception) to prove the original error reached the handler.
	 */
	private SigninException exception;
	/**
	 * Arbitrary fixed values that only need to match between the stubs and the verifications;
	 * nothing depends on their content.
	 */
	private String username;
	private String password;
	private String token;
	private Uri uri;
	private String authenticationUri;
	private String callbackUriPrefix;

	//---------------------------------------------
	// Business (public/protected)
	//---------------------------------------------

	@Override
	protected void setUp() throws Exception
	{
		// The base test case is set up before the mocks are created.
		super.setUp();

		// Creates every @Mock field; this must run before any line below that passes a mock into a
		// constructor or stubs it, otherwise those fields are still null.
		MockitoAnnotations.initMocks(this);

		username = "euhaoentuhasoenuhtasue";
		password = "eautheosnthuaetosuhaoeusah";
		token = ".'pcg,.lprc'g,.lp'g";

		profile = new ProfileDto();
		// initializeTermsDto must run before initializePassportDto, because the passport copies
		// the termsDto reference; in the other order passport.termsOfService would be null and the
		// TOS verification with eq(termsDto) would fail.
		initializeTermsDto();
		initializePassportDto();

		// Wiring the passport into the session DTO lets the sign-in path reach the terms through
		// session.getSession, which is stubbed further down.
		sessionDto = new SessionDto();
		sessionDto.passport = passportDto;

		exception = new SigninException("euahoeuaouesa", null);
		uri = Uri.parse("https://eanthoeuaeshaesu");

		authenticationUri = "https://eautheunsaehoutnsaheunstahospa";
		callbackUriPrefix = "etauhestuhas";

		// The child view models are real objects over mocked providers, so their command logic
		// actually runs while every external effect stays observable.
		twitterSignin = new TwitterSigninViewModel(twitterProvider, session, dialogProvider);
		facebookSignin = new FacebookSigninViewModel(facebookProvider, activity);

		// The same session, networkUtils, errorHandler and navigator mocks now reach both the
		// target and, through it, the child flows; the Twitter and Facebook tests rely on this
		// when they verify target's progress and navigation mocks.
		target = new SigninViewModel(session, serializer, networkUtils, twitterSignin, facebookSignin, validator, errorHandler, navigator, policyProvider);

		// Logic is attached only after construction, since the actions exist only once the target
		// exists; an action without attached logic gives the tests nothing to verify.
		target.showProgress.setLogic(showProgressLogic);
		target.showBadCredentials.setLogic(showBadCredentialsLogic);
		target.showTermsOfService.setLogic(showTosLogic);
		target.forgotPasswordLoadInBrowser.setLogic(forgotPasswordLoadingViewActionLogic);

		// doReturn-when form is used throughout; it stubs without invoking the real method, which
		// matters for the generic Task return types.
		Mockito.doReturn(SigninResultType.SUCCESS).when(successfulSigninResult).getResultType();
		Mockito.doReturn(profile).when(successfulSigninResult).getProfile();
		Mockito.doReturn(SigninResultType.BAD_CREDENTIALS).when(badCredentialsSigninResult).getResultType();
		Mockito.doReturn(true).when(validResults).isValid();
		Mockito.doReturn(false).when(invalidResults).isValid();

		Mockito.doReturn(authenticationUri).when(twitterSigninBundle).getAuthenticationUri();
		Mockito.doReturn(callbackUriPrefix).when(twitterSigninBundle).getCallbackUriPrefix();
		// Navigation returns already completed Tasks so any continuation chained onto navigation
		// can finish; a non-stubbed mock would return null instead of a Task.
		Mockito.doReturn(Task.getCompleted(Void.class, null)).when(navigator).navigateAndTruncateBackstack(NavigationTarget.STREAM);
		Mockito.doReturn(Task.getCompleted(Void.class, null)).when(navigator).navigate(NavigationTarget.SIGN_UP);
		// Every sign-in path that checks terms reads them through this stub, as sessionDto ->
		// passportDto -> termsDto.
		Mockito.doReturn(sessionDto).when(session).getSession();
			// Defaults the TOS check to accepted so success paths go on to STREAM navigation;
			// testSigninTOSRequired overrides this with false, and Mockito uses the later
			// stubbing.
			Mockito.doReturn(true).when(policyProvider).hasUserAcceptedLatestTos(Matchers.any(TermsDto.class));
	}

	/**
	 * Only delegates to the base class; there is no per-test state here to release.
	 */
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	//---------------------------------------------
	// Tests (test[method name])
	//---------------------------------------------

	public void testSigninEnabled()
	{
		// With no username or password entered, the command starts out disabled.
		assertFalse(target.signinEnabled.getValue());

		// A non-blank username alone turns it on, so the password field does not gate enabling
		// here.
		target.username.setValue("etuaheosuase");
		assertTrue(target.signinEnabled.getValue());

		// A username of only spaces disables sign-in even when a password is present, so blank
		// text counts as empty after trimming.
		target.username.setValue("   ");
		target.password.setValue("etuhaeouas");
		assertFalse(target.signinEnabled.getValue());

		// Restoring a non-blank username with the same password enables it again, showing the
		// value is recomputed on each change rather than latched.
		target.username.setValue("euaeuaeaua");
		target.password.setValue("etuhaeouas");
		assertTrue(target.signinEnabled.getValue());
	}

		/**
		 * Happy path: connected, valid input, SUCCESS result and terms accepted should lead to
		 * exactly one STREAM navigation with truncated back stack.
		 */
		public void testSigninSuccess()
		{
			target.username.setValue(username);
			target.password.setValue(password);

			Mockito.doReturn(Task.getCompleted(SigninResult.class, successfulSigninResult)).when(session).signIn(username, password);
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			// The validator is stubbed with the target's own username and password properties, so
			// validation must receive those property objects, not copies of their strings.
			Mockito.doReturn(Task.getCompleted(ValidationResults.class, validResults)).when(validator).validate(target.username, target.password);

			// execute returns a Task; waitForCompletion blocks until the whole continuation chain
			// is done, which here is immediate because every stub is already completed.
			target.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(validator, Mockito.times(1)).validate(target.username, target.password);
			Mockito.verify(session, Mockito.times(1)).signIn(username, password);
			// Progress is expected once with true and once with false, meaning the indicator is
			// hidden again after the sign-in Task finishes.
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.times(1)).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
				// Proves the terms checked are the ones read from the session's passport, matched
				// by equality to termsDto.
				Mockito.verify(policyProvider, Mockito.times(1)).hasUserAcceptedLatestTos(Matchers.eq(termsDto));
		}

			/**
			 * Same as the success path except the terms are reported as not accepted; sign-in
			 * still runs, progress still pairs up, but STREAM navigation must not happen.
			 */
			public void testSigninTOSRequired()
			{
				target.username.setValue(username);
				target.password.setValue(password);

				// This overrides the accept-by-default stubbing from setUp for this test only.
				Mockito.doReturn(false).when(policyProvider).hasUserAcceptedLatestTos(Matchers.any(TermsDto.class));
				Mockito.doReturn(Task.getCompleted(SigninResult.class, successfulSigninResult)).when(session).signIn(username, password);
				Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
				Mockito.doReturn(Task.getCompleted(ValidationResults.class, validResults)).when(validator).validate(target.username, target.password);

				target.signin.execute(null).waitForCompletion();

				Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
				Mockito.verify(validator, Mockito.times(1)).validate(target.username, target.password);
				Mockito.verify(session, Mockito.times(1)).signIn(username, password);
				Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
				Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
				Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
				Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
				Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
				Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
				Mockito.verify(policyProvider, Mockito.times(1)).hasUserAcceptedLatestTos(Matchers.eq(termsDto));
			}

		/**
		 * Validation fails, so the flow stops before the network sign-in: no signIn call, no
		 * progress indicator, and the bad-credentials view is shown once.
		 */
		public void testSigninInvalidProperties()
		{
			target.username.setValue(username);
			target.password.setValue(password);

			Mockito.doReturn(Task.getCompleted(SigninResult.class, successfulSigninResult)).when(session).signIn(username, password);
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			// invalidResults makes isValid false; that one value decides this branch.
			Mockito.doReturn(Task.getCompleted(ValidationResults.class, invalidResults)).when(validator).validate(target.username, target.password);

			target.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(validator, Mockito.times(1)).validate(target.username, target.password);
			// signIn is still stubbed above, so never here shows the validation gate stopped the
			// call rather than the call being missing.
			Mockito.verify(session, Mockito.never()).signIn(username, password);
			Mockito.verify(showProgressLogic, Mockito.never()).execute(true);
			Mockito.verify(showProgressLogic, Mockito.never()).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.times(1)).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

			/**
			 * showToastIfNotConnected returning false stops the flow at the very first step,
			 * before validation, so nothing else is touched.
			 */
			public void testSigninNotConnected()
			{
				target.username.setValue(username);
				target.password.setValue(password);

				Mockito.doReturn(Task.getCompleted(SigninResult.class, successfulSigninResult)).when(session).signIn(username, password);
				// The validator is left unstubbed here; the never verification below confirms it
				// is not reached, so its default null return never matters.
				Mockito.doReturn(false).when(networkUtils).showToastIfNotConnected();

				target.signin.execute(null).waitForCompletion();

				Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
				Mockito.verify(validator, Mockito.never()).validate(target.username, target.password);
				Mockito.verify(session, Mockito.never()).signIn(username, password);
				Mockito.verify(showProgressLogic, Mockito.never()).execute(true);
				Mockito.verify(showProgressLogic, Mockito.never()).execute(false);
				Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
				Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
				Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
				Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
			}

		/**
		 * Sign-in completes with BAD_CREDENTIALS; the view shows the bad-credentials action once,
		 * and progress is still shown and hidden because the network call was made.
		 */
		public void testSigninBadCredentials()
		{
			target.username.setValue(username);
			target.password.setValue(password);

			Mockito.doReturn(Task.getCompleted(SigninResult.class, badCredentialsSigninResult)).when(session).signIn(username, password);
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(ValidationResults.class, validResults)).when(validator).validate(target.username, target.password);

			target.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(validator, Mockito.times(1)).validate(target.username, target.password);
			Mockito.verify(session, Mockito.times(1)).signIn(username, password);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.times(1)).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

		/**
		 * A faulted sign-in Task must be reported and shown to the user: reportError gets a
		 * non-null message plus the original exception, and showError gets the unexpected-error
		 * string resource.
		 */
		public void testSigninException()
		{
			target.username.setValue(username);
			target.password.setValue(password);

			Mockito.doReturn(Task.getFaulted(SigninResult.class, exception)).when(session).signIn(username, password);
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(ValidationResults.class, validResults)).when(validator).validate(target.username, target.password);
			Mockito.doNothing().when(errorHandler).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			// showError returns a completed Task so any step chained after showing the error can
			// finish and waitForCompletion returns.
			Mockito.doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).showError(R.string.signin_unexpected_error_encountered);

			target.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(validator, Mockito.times(1)).validate(target.username, target.password);
			Mockito.verify(session, Mockito.times(1)).signIn(username, password);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			// Progress is hidden even on failure, so the hide step runs on the faulted branch as
			// well.
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
			Mockito.verify(errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.verify(errorHandler, Mockito.times(1)).showError(R.string.signin_unexpected_error_encountered);
		}

	/**
	 * Full Twitter chain: get a sign-in bundle, show the web login dialog with the bundle's URI
	 * and callback prefix, complete the provider sign-in with the returned URI, then complete the
	 * session sign-in with the resulting data.
	 */
	public void testTwitterSigninSuccess()
	{
		Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
		Mockito.doReturn(Task.getCompleted(TwitterWebSigninBundle.class, twitterSigninBundle)).when(twitterProvider).getSigninBundle();
		Mockito.doReturn(Task.getCompleted(Uri.class, uri)).when(dialogProvider).showWebLoginDialog(R.string.twitter_signin_dialog_title,
				R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
		// completeSignin only matches the exact bundle and the URI the dialog returned, so this
		// step is reached only if both are passed along from the earlier steps.
		Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, twitterSessionData)).when(twitterProvider).completeSignin(twitterSigninBundle, uri);
		Mockito.doReturn(Task.getCompleted(SigninResult.class, successfulSigninResult)).when(session).completeSigninWithTwitter(twitterSessionData);
		// getActiveTwitterSession is stubbed to a completed Task holding null in every Twitter
		// test, so that call, if made, yields a Task rather than the mock's default null.
		Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, null)).when(twitterProvider).getActiveTwitterSession();

		target.twitterSignin.signin.execute(null).waitForCompletion();

		Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
		Mockito.verify(session, Mockito.times(1)).completeSigninWithTwitter(twitterSessionData);
		Mockito.verify(dialogProvider, Mockito.times(1)).showWebLoginDialog(R.string.twitter_signin_dialog_title,
				R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
		// The Twitter flow drives the target's own showProgress action, since showProgressLogic is
		// attached only to target yet is verified here.
		Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
		Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
		Mockito.verify(navigator, Mockito.times(1)).navigateAndTruncateBackstack(NavigationTarget.STREAM);
		Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
		Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
		Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
	}

		/**
		 * With no connection, the Twitter command stops before any provider or session work and
		 * never shows progress.
		 */
		public void testTwitterSigninNotConnected()
		{
			Mockito.doReturn(false).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, null)).when(twitterProvider).getActiveTwitterSession();

			target.twitterSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(session, Mockito.never()).completeSigninWithTwitter(twitterSessionData);
			Mockito.verify(showProgressLogic, Mockito.never()).execute(true);
			Mockito.verify(showProgressLogic, Mockito.never()).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

		/**
		 * The dialog completes with a null URI, so the flow must stop before
		 * completeSigninWithTwitter while still hiding the progress it showed.
		 */
		public void testTwitterSigninDialogExit()
		{
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninBundle.class, twitterSigninBundle)).when(twitterProvider).getSigninBundle();
			Mockito.doReturn(Task.getCompleted(Uri.class, null)).when(dialogProvider).showWebLoginDialog(R.string.twitter_signin_dialog_title,
					R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, null)).when(twitterProvider).getActiveTwitterSession();

			target.twitterSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(session, Mockito.never()).completeSigninWithTwitter(twitterSessionData);
			Mockito.verify(dialogProvider, Mockito.times(1)).showWebLoginDialog(R.string.twitter_signin_dialog_title,
					R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

		/**
		 * The dialog returns a callback URI carrying a denied query parameter; the session sign-in
		 * must not be completed for it.
		 */
		public void testTwitterSigninCancelled()
		{
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninBundle.class, twitterSigninBundle)).when(twitterProvider).getSigninBundle();
			Mockito.doReturn(Task.getCompleted(Uri.class, Uri.parse("oath://xxxxx?denied=abcefg"))).when(dialogProvider).showWebLoginDialog(
					R.string.twitter_signin_dialog_title, R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, null)).when(twitterProvider).getActiveTwitterSession();
			// showError is stubbed for any int resource so that, if the cancelled path shows an
			// error, it gets a completed Task back; the test does not verify whether it does.
			Mockito.doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).showError(Matchers.any(int.class).intValue());

			target.twitterSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(session, Mockito.never()).completeSigninWithTwitter(twitterSessionData);
			Mockito.verify(dialogProvider, Mockito.times(1)).showWebLoginDialog(R.string.twitter_signin_dialog_title,
					R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

		/**
		 * The provider steps succeed but the session step faults, so the error is reported with
		 * the original exception and the unexpected-error message is shown.
		 */
		public void testTwitterSigninException()
		{
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninBundle.class, twitterSigninBundle)).when(twitterProvider).getSigninBundle();
			Mockito.doReturn(Task.getCompleted(Uri.class, uri)).when(dialogProvider).showWebLoginDialog(R.string.twitter_signin_dialog_title,
					R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, twitterSessionData)).when(twitterProvider).completeSignin(twitterSigninBundle, uri);
			Mockito.doReturn(Task.getFaulted(SigninResult.class, exception)).when(session).completeSigninWithTwitter(twitterSessionData);
			Mockito.doNothing().when(errorHandler).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).showError(R.string.signin_unexpected_error_encountered);
			Mockito.doReturn(Task.getCompleted(TwitterWebSigninResultData.class, null)).when(twitterProvider).getActiveTwitterSession();

			target.twitterSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(session, Mockito.times(1)).completeSigninWithTwitter(twitterSessionData);
			Mockito.verify(dialogProvider, Mockito.times(1)).showWebLoginDialog(R.string.twitter_signin_dialog_title,
					R.layout.twitter_login_dialog, authenticationUri, callbackUriPrefix);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
			Mockito.verify(errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.verify(errorHandler, Mockito.times(1)).showError(R.string.signin_unexpected_error_encountered);
		}

	/**
	 * Facebook flow: sign in through the provider with the activity, and on SUCCESS pass only the
	 * access token to the session; the username is stubbed but the token alone is what the session
	 * call must receive.
	 */
	public void testFacebookSigninSuccess()
	{
		Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
		// The provider is called with the same activity mock that was given to
		// FacebookSigninViewModel in setUp.
		Mockito.doReturn(Task.getCompleted(FacebookSigninResult.class, facebookSigninResult)).when(facebookProvider).signIn(activity);
		Mockito.doReturn(FacebookSigninResultType.SUCCESS).when(facebookSigninResult).getResultType();
		Mockito.doReturn(username).when(facebookSigninResult).getUsername();
		Mockito.doReturn(token).when(facebookSigninResult).getAccessToken();
		Mockito.doReturn(Task.getCompleted(SigninResult.class, successfulSigninResult)).when(session).completeSigninWithFacebook(token);

		target.facebookSignin.signin.execute(null).waitForCompletion();

		Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
		Mockito.verify(facebookProvider, Mockito.times(1)).signIn(activity);
		Mockito.verify(session, Mockito.times(1)).completeSigninWithFacebook(token);
		Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
		Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
		Mockito.verify(navigator, Mockito.times(1)).navigateAndTruncateBackstack(NavigationTarget.STREAM);
		Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
		Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
		Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
	}

		/**
		 * Not connected means the Facebook provider is never asked to sign in.
		 */
		public void testFacebookSigninNotConnected()
		{
			Mockito.doReturn(false).when(networkUtils).showToastIfNotConnected();

			target.facebookSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(facebookProvider, Mockito.never()).signIn(activity);
			Mockito.verify(session, Mockito.never()).completeSigninWithFacebook(token);
			Mockito.verify(showProgressLogic, Mockito.never()).execute(true);
			Mockito.verify(showProgressLogic, Mockito.never()).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

		/**
		 * A CANCELLED provider result ends the flow without touching the session; progress still
		 * shows and hides because the provider call started.
		 */
		public void testFacebookSigninCancelled()
		{
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(FacebookSigninResult.class, facebookSigninResult)).when(facebookProvider).signIn(activity);
			Mockito.doReturn(FacebookSigninResultType.CANCELLED).when(facebookSigninResult).getResultType();

			target.facebookSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(facebookProvider, Mockito.times(1)).signIn(activity);
			Mockito.verify(session, Mockito.never()).completeSigninWithFacebook(token);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
		}

		/**
		 * The provider Task itself faults, so the session is never reached and the error goes
		 * through reportError and showError.
		 */
		public void testFacebookSigninFacebookException()
		{
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getFaulted(FacebookSigninResult.class, exception)).when(facebookProvider).signIn(activity);
			Mockito.doNothing().when(errorHandler).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).showError(R.string.signin_unexpected_error_encountered);

			target.facebookSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(facebookProvider, Mockito.times(1)).signIn(activity);
			Mockito.verify(session, Mockito.never()).completeSigninWithFacebook(token);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
			Mockito.verify(errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.verify(errorHandler, Mockito.times(1)).showError(R.string.signin_unexpected_error_encountered);
		}

		/**
		 * The provider succeeds but the session step faults, so completeSigninWithFacebook is
		 * called once and its failure is reported and shown.
		 */
		public void testFacebookSigninSessionException()
		{
			Mockito.doReturn(true).when(networkUtils).showToastIfNotConnected();
			Mockito.doReturn(Task.getCompleted(FacebookSigninResult.class, facebookSigninResult)).when(facebookProvider).signIn(activity);
			Mockito.doReturn(FacebookSigninResultType.SUCCESS).when(facebookSigninResult).getResultType();
			Mockito.doReturn(username).when(facebookSigninResult).getUsername();
			Mockito.doReturn(token).when(facebookSigninResult).getAccessToken();
			Mockito.doReturn(Task.getFaulted(SigninResult.class, exception)).when(session).completeSigninWithFacebook(token);
			Mockito.doNothing().when(errorHandler).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.doReturn(Task.getCompleted(Void.class, null)).when(errorHandler).showError(R.string.signin_unexpected_error_encountered);

			target.facebookSignin.signin.execute(null).waitForCompletion();

			Mockito.verify(networkUtils, Mockito.times(1)).showToastIfNotConnected();
			Mockito.verify(facebookProvider, Mockito.times(1)).signIn(activity);
			Mockito.verify(session, Mockito.times(1)).completeSigninWithFacebook(token);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(true);
			Mockito.verify(showProgressLogic, Mockito.times(1)).execute(false);
			Mockito.verify(navigator, Mockito.never()).navigateAndTruncateBackstack(NavigationTarget.STREAM);
			Mockito.verify(navigator, Mockito.never()).navigate(NavigationTarget.SIGN_UP);
			Mockito.verify(showBadCredentialsLogic, Mockito.never()).execute(null);
			Mockito.verify(showFatalLoginErrorLogic, Mockito.never()).execute(Matchers.any(String.class));
			Mockito.verify(errorHandler, Mockito.times(1)).reportError(Matchers.notNull(String.class), Matchers.eq(exception));
			Mockito.verify(errorHandler, Mockito.times(1)).showError(R.string.signin_unexpected_error_encountered);
		}

	/**
	 * forgotPassword should hand some URI to the browser-loading action; the exact URI is not
	 * checked.
	 */
	public void testForgotPasswordLoading()
	{
		// The returned Task is not awaited here, so the verification below cannot run immediately.
		target.forgotPassword.execute(null);

		// The verification is handed to Assertions.assertInTimeframe with the values 100 and 20,
		// letting the asynchronously running command reach the view action within that time
		// window.
		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				Mockito.verify(forgotPasswordLoadingViewActionLogic).execute(Matchers.any(Uri.class));
			}
		});
	}

	//---------------------------------------------
	// Helper Methods (private/protected)
	//---------------------------------------------

	private void initializeTermsDto()
	{
		// The version fields are given fixed values so the object can be matched by equality in
		// the TOS verifications.
		termsDto = new TermsDto();
		termsDto.version = "2.000";
		termsDto.majorVersion = 2;
		termsDto.minorVersion = 0;
	}

	private void initializePassportDto()
	{
		// The passport keeps a reference to termsDto, which must already be built when this runs.
		passportDto = new PassportDto();
		passportDto.termsOfService = termsDto;
	}
}
