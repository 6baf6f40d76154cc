/*
 * Tests the session object's account-check, password sign-in, Facebook and Twitter sign-in,
 * sign-out and token calls against mocked collaborators, so no network is used. Each test stubs
 * apiClient.post for the endpoints it expects with an already-completed or already-faulted Task,
 * calls one session method, then reads the task's value or waits on it. Sign-in flows take two
 * steps: a post to a sign-in endpoint, then a post to "account/session" whose SessionDto decides
 * the outcome. The tests then verify which endpoints were posted, what the captured RequestParams
 * held, whether the hash key was set, and whether a failure signed out the API client and both
 * third-party providers. setUp runs before every test and builds new mocks and a new SessionImpl,
 * so no stubbing or call counts carry over between tests.
 */
package com.soltatro.spacerock.models.core;

import android.app.Application;
import android.test.AndroidTestCase;

import com.soltatro.android.http.RequestParams;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.gcm.GcmProvider;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.models.realtime.FayeClient;
import com.soltatro.spacerock.testing.SpacerockAssertions;

import org.json.JSONException;
import org.json.JSONObject;
import org.mockito.ArgumentCaptor;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class SessionTest extends AndroidTestCase {
    private Session session;
    /**
     * Passed to SessionImpl; stubbed only in testSignOut, where removeRegistrationId has to hand
     * back a Task.
     */
    @Mock
    private GcmProvider gcmProvider;
    @Mock
    private RadioCheck radioCheck;
    @Mock
    private PlayerNavigator playerNavigator;
    /**
     * Response for the first post in a flow: "account/session" in the check tests, or the sign-in
     * endpoint in the sign-in tests.
     */
    @Mock
    private ApiResponse primaryResponse;
    /**
     * Response for the "account/session" post that follows a sign-in post. Only this mock's
     * getJsonObject is stubbed in those tests, so a passing assertSame on the profile shows the
     * profile was read from the session call and not from the sign-in response.
     */
    @Mock
    private ApiResponse sessionResponse;

    private ApiClient apiClient;
    private Logger logger;
    private com.soltatro.spacerock.models.core.twitter.TwitterProvider twitterProvider;
    private com.soltatro.spacerock.models.core.facebook.FacebookProvider facebookProvider;
    private FayeClient fayeClient;

    /**
     * Copied into profileDto in testCheckSessionFound; no other test reads the parsed profile.
     */
    private String serverProfileEntityKey;
    private JSONObject serverProfile;

    /**
     * Returned by twitterSessionData.getUserId; no assertion looks at it.
     */
    private long userId;
    /**
     * Credentials are arbitrary strings. Tests look only for them inside RequestParams.toString(),
     * so their content does not matter as long as each is distinct enough to be found.
     */
    private String username;
    private String password;
    private String token;
    private String secret;
    /**
     * Object that the stubbed response's getJsonObject(SessionDto.class) returns. A null profile
     * means "no session" to the code under test. A non-null hash is expected to reach
     * apiClient.setHashKey on success.
     */
    private SessionDto sessionDto;
    private ProfileDto profileDto;
    /**
     * Fixed-answer Twitter sign-in data. Its token and secret are the values the Twitter tests
     * search for in the captured request params.
     */
    private TwitterWebSigninResultData twitterSessionData;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Must run before the SessionImpl constructor at the end of setUp; otherwise gcmProvider,
        // radioCheck and playerNavigator would still be null when passed in.
        MockitoAnnotations.initMocks(this);

        userId = 3413;
        username = "euaeuaeuaeuaoejq;jqkqj";
        password = ".p'.,p'.,'p.,'";
        token = "euaoeuaheua.ph'ph'.,ph',.p";
        secret = "htnshsthstnhsths";

        // Parsing the literal can throw JSONException, which setUp lets escape through its throws
        // clause, failing the test before it runs.
        serverProfile = new JSONObject("{\"entityKey\":\"profile_6191817\",\"profilePlaylistId\":160378,\"visibility\":\"Public\",\"isTVConnected\":false,\"profileImageUrls\":[{\"url\":\"https:\\/\\/images.example\\/images03\\/21\\/sampleimage\\/full.jpg\",\"width\":500,\"height\":500,\"name\":\"full\"},{\"url\":\"https:\\/\\/images.example\\/images03\\/21\\/sampleimage\\/600x600.jpg\",\"width\":500,\"height\":500,\"name\":\"600x600\"},{\"url\":\"https:\\/\\/images.example\\/images03\\/21\\/sampleimage\\/300x300.jpg\",\"width\":300,\"height\":300,\"name\":\"300x300\"},{\"url\":\"https:\\/\\/images.example\\/images03\\/21\\/sampleimage\\/140x140.jpg\",\"width\":140,\"height\":140,\"name\":\"140x140\"},{\"url\":\"https:\\/\\/images.example\\/images03\\/21\\/sampleimage\\/70x70.jpg\",\"width\":70,\"height\":70,\"name\":\"70x70\"},{\"url\":\"https:\\/\\/images.example\\/images03\\/21\\/sampleimage\\/50x50.jpg\",\"width\":50,\"height\":50,\"name\":\"50x50\"}],\"username\":\"sampleuser_example\",\"isMinor\":false,\"profileId\":6191817,\"age\":101,\"gender\":\"NotApplicable\",\"birthDate\":\"1911-07-25T00:00:00.0000000\",\"isUnowned\":false,\"createDate\":\"2013-05-22T01:02:10.9100000+00:00\",\"isLockedOut\":false,\"profileImageAlbumId\":7813678,\"preferredCulture\":\"en-US\",\"objectVersion\":499655781,\"isVerified\":false,\"profileImageId\":8599444,\"isHidden\":false,\"roles\":\"Musician,Photographer,Filmmaker,Brand,Curator,Fan,Comedian\",\"isPermaMuted\":false,\"lastModifiedDate\":\"2013-05-21T18:02:18.2200000-07:00\",\"fullName\":\"Jane Sample Doe\",\"isCaptchaMuted\":false,\"ownerLoginId\":3315488}");
        // getString throws JSONException if the key is absent, so a change to the JSON literal
        // that drops entityKey fails setUp.
        serverProfileEntityKey = serverProfile.getString("entityKey");

        sessionDto = new SessionDto();
        profileDto = new ProfileDto();
        // Anonymous implementation whose getters read the test's instance fields when called, so
        // any test that reassigns token, secret or userId changes what the session receives.
        twitterSessionData = new TwitterWebSigninResultData() {
            @Override
            public long getUserId() {
                return userId;
            }

            @Override
            public String getTokenSecret() {
                return secret;
            }

            @Override
            public String getScreenName() {
                return "xxx";
            }

            @Override
            public String getAccessToken() {
                return token;
            }

            @Override
            public String getFullName() {
                return "fullname";
            }

            @Override
            public String getProfilePictureUrl() {
                return "https://profilepic";
            }
        };

        // Created with mock() instead of @Mock; an unstubbed post returns null, so each test stubs
        // every endpoint it expects the session to reach.
        apiClient = mock(ApiClient.class);
        logger = mock(Logger.class);
        twitterProvider = mock(com.soltatro.spacerock.models.core.twitter.TwitterProvider.class);
        facebookProvider = mock(com.soltatro.spacerock.models.core.facebook.FacebookProvider.class);
        fayeClient = mock(FayeClient.class);
        doNothing().when(fayeClient).subscribe(any(String.class), any(String.class));

        // The session is built from the application context plus the mocked API client, logger,
        // both providers and the three @Mock collaborators, in the order SessionImpl's constructor
        // takes them.
        session = new SessionImpl((Application)getContext().getApplicationContext(), apiClient, logger, twitterProvider, facebookProvider, gcmProvider, radioCheck, playerNavigator);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * A session exists when the deserialized SessionDto has a non-null profile. The check then
     * returns that same profile instance and forwards the DTO's hash to setHashKey exactly once.
     */
    public void testCheckSessionFound() throws JSONException {
        profileDto.entityKey = serverProfileEntityKey;
        sessionDto.profile = profileDto;
        sessionDto.hash = "xxxyyyzzz";

        // Task.getCompleted yields a task that has already finished, so getValue below returns at
        // once. doReturn stubs without invoking post, and its return type is not checked at
        // compile time, which lets a Task be returned from the mocked method.
        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(primaryResponse).getJsonObject(SessionDto.class);

        // getValue's result is cast because the cast names the expected result type; a wrong type
        // would fail here with ClassCastException.
        SessionCheckResult result = ((SessionCheckResult)session.check().getValue());

        verify(apiClient, times(1)).post(eq("account/session"));
        assertNotNull(result);
        assertTrue(result.sessionExists());
        assertSame(profileDto, result.getProfile());
        // The hash "xxxyyyzzz" set above must be the exact argument, which shows the client is
        // keyed from the session response.
        verify(apiClient, times(1)).setHashKey(eq(sessionDto.hash));

        SpacerockAssertions.assertNoErrorsLogged(logger);
    }

    /**
     * A null profile maps to sessionExists false and a null profile. setHashKey is not verified
     * here, so the test allows either behaviour for the hash.
     */
    public void testCheckSessionNotFound() {
        sessionDto.profile = null;

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(primaryResponse).getJsonObject(SessionDto.class);

        SessionCheckResult result = ((SessionCheckResult)session.check().getValue());

        verify(apiClient, times(1)).post(eq("account/session"));
        assertNotNull(result);
        assertFalse(result.sessionExists());
        assertNull(result.getProfile());

        SpacerockAssertions.assertNoErrorsLogged(logger);
    }

    /**
     * Password sign-in posts credentials to "account/signin" and then fetches "account/session".
     * SUCCESS carries the profile from the second response, and its hash is passed to setHashKey
     * once.
     */
    public void testSigninSuccess() throws JSONException {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        // Using capture() inside the stub matches any RequestParams and records the instance the
        // session actually sent, for inspection after the call.
        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("account/signin"), requestParamsCaptor.capture());
        doReturn(Task.getCompleted(ApiResponse.class, sessionResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(sessionResponse).getJsonObject(SessionDto.class);

        SigninResult result = ((SigninResult)session.signIn(username, password).getValue());

        assertEquals(SigninResultType.SUCCESS, result.getResultType());
        assertSame(profileDto, result.getProfile());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        // Checking toString() confirms that username and password were placed in the params
        // without depending on the key names RequestParams uses.
        Assertions.assertContains(requestParams.toString(), username);
        Assertions.assertContains(requestParams.toString(), password);

        // eq(requestParams) ties the verification to the captured object, so exactly one sign-in
        // post with those params is required.
        verify(apiClient, times(1)).post(eq("account/signin"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).setHashKey(eq(sessionDto.hash));

        SpacerockAssertions.assertNoErrorsLogged(logger);
    }

    /**
     * A null username or password must raise IllegalArgumentException associated with the named
     * argument. waitForCompletion makes the error surface whether signIn throws at once or faults
     * the returned task.
     */
    public void testSigninInvalidArguments() {
        Assertions.assertThrowsIllegalArgument("username", new Runnable() { public void run() {
            session.signIn(null, password).waitForCompletion();
        }});
        Assertions.assertThrowsIllegalArgument("password", new Runnable() { public void run() {
            session.signIn(username, null).waitForCompletion();
        }});
    }

    /**
     * A faulted sign-in post whose exception message is "Unauthorized" resolves to a
     * BAD_CREDENTIALS result with no profile, not an exception. The session still signs out the
     * API client and both providers once each.
     */
    public void testSigninBadCredentials() {
        final RuntimeException error = new RuntimeException("Unauthorized");

        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        // Task.getFaulted produces a task that already holds the error. "account/session" is left
        // unstubbed because the flow is expected to stop after the failed sign-in post.
        doReturn(Task.getFaulted(ApiResponse.class, error)).when(apiClient).post(eq("account/signin"), requestParamsCaptor.capture());

        SigninResult result = ((SigninResult)session.signIn(username, password).getValue());

        assertEquals(SigninResultType.BAD_CREDENTIALS, result.getResultType());
        assertNull(result.getProfile());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), username);
        Assertions.assertContains(requestParams.toString(), password);

        verify(apiClient, times(1)).post(eq("account/signin"), eq(requestParams));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();

        SpacerockAssertions.assertNoErrorsLogged(logger);
    }

    /**
     * Same faulted sign-in post as the bad-credentials test, but with a different message. Here
     * waiting on the task must throw SigninException instead of returning a result, so the message
     * text separates the two outcomes. Sign-out of all three is still required.
     */
    public void testSigninOtherFailure() {
        final RuntimeException error = new RuntimeException("euaoeuaehuaehuaeuhaseuhasnehs");

        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getFaulted(ApiResponse.class, error)).when(apiClient).post(eq("account/signin"), requestParamsCaptor.capture());

        Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.signIn(username, password).waitForCompletion();
        }});

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), username);
        Assertions.assertContains(requestParams.toString(), password);

        verify(apiClient, times(1)).post(eq("account/signin"), eq(requestParams));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();

        SpacerockAssertions.assertNoErrorsLogged(logger);
    }

    /**
     * The sign-in post succeeds but the session DTO has a null profile. For password sign-in this
     * counts as a failure (SigninException plus sign-out of the client and both providers), unlike
     * the third-party flows, which return THIRD_PARTY_ACCOUNT_NOT_SETUP.
     */
    public void testSigninSessionNotFound() {
        sessionDto.profile = null;

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("account/signin"), requestParamsCaptor.capture());
        doReturn(Task.getCompleted(ApiResponse.class, sessionResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(sessionResponse).getJsonObject(SessionDto.class);

        Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.signIn(username, password).waitForCompletion();
        }});

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), username);
        Assertions.assertContains(requestParams.toString(), password);

        verify(apiClient, times(1)).post(eq("account/signin"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * The sign-in post succeeds but the "account/session" fetch faults. The thrown SigninException
     * must carry that same exception instance as its cause, and the partial sign-in is undone by
     * signing out everywhere.
     */
    public void testSigninSessionGetFailure() {
        final RuntimeException exception = new RuntimeException("euahoenuhausetnuhas");

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("account/signin"), requestParamsCaptor.capture());
        // No getJsonObject stub is needed because the fault happens before any SessionDto would be
        // read.
        doReturn(Task.getFaulted(ApiResponse.class, exception)).when(apiClient).post(eq("account/session"));

        SigninException signinException = Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.signIn(username, password).waitForCompletion();
        }});
        assertSame(exception, signinException.getCause());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), username);
        Assertions.assertContains(requestParams.toString(), password);

        verify(apiClient, times(1)).post(eq("account/signin"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * removeRegistrationId is stubbed with an already-completed Void task so signOut has a task to
     * return through. After waiting, the API client and both providers must each have been signed
     * out once.
     */
    public void testSignOut() {
        when(gcmProvider.removeRegistrationId()).thenReturn(Task.getCompleted(Void.class, null));

        session.signOut().waitForCompletion();
        verify(apiClient, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
    }

    /**
     * Facebook sign-in posts the access token to "thirdpartyauth/facebook/connected/login", then
     * fetches "account/session". A profile there gives SUCCESS with that same profile instance.
     */
    public void testCompleteSigninWithFacebookSuccess() throws JSONException {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/facebook/connected/login"), requestParamsCaptor.capture());
        doReturn(Task.getCompleted(ApiResponse.class, sessionResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(sessionResponse).getJsonObject(SessionDto.class);

        SigninResult result = ((SigninResult)session.completeSigninWithFacebook(token).getValue());

        assertEquals(SigninResultType.SUCCESS, result.getResultType());
        assertSame(profileDto, result.getProfile());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        // Only the token is checked in the params, since this flow takes nothing else from the
        // caller.
        Assertions.assertContains(requestParams.toString(), token);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/facebook/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
    }

    /**
     * A faulted session fetch after a successful Facebook login post becomes a SigninException
     * whose cause is the original exception, followed by sign-out of the client and both
     * providers.
     */
    public void testCompleteSigninWithFacebookSessionGetFailure() throws JSONException {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final RuntimeException exception = new RuntimeException();
        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/facebook/connected/login"), requestParamsCaptor.capture());
        doReturn(Task.getFaulted(ApiResponse.class, exception)).when(apiClient).post(eq("account/session"));

        SigninException signinException = Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.completeSigninWithFacebook(token).waitForCompletion();
        }});
        assertSame(exception, signinException.getCause());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/facebook/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * With a null profile from the session fetch, Facebook sign-in returns
     * THIRD_PARTY_ACCOUNT_NOT_SETUP with no profile instead of throwing, yet still signs out the
     * client and both providers.
     */
    public void testCompleteSigninWithFacebookAccountNotSetup() {
        sessionDto.profile = null;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/facebook/connected/login"), requestParamsCaptor.capture());
        doReturn(Task.getCompleted(ApiResponse.class, sessionResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(sessionResponse).getJsonObject(SessionDto.class);

        SigninResult result = ((SigninResult)session.completeSigninWithFacebook(token).getValue());

        assertEquals(SigninResultType.THIRD_PARTY_ACCOUNT_NOT_SETUP, result.getResultType());
        assertNull(result.getProfile());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/facebook/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * If the Facebook login post itself faults, the session fetch is never stubbed or verified.
     * The exception is wrapped as the cause of a SigninException, and sign-out happens once per
     * component.
     */
    public void testCompleteSigninWithFacebookOtherFailure() {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final RuntimeException exception = new RuntimeException();
        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getFaulted(ApiResponse.class, exception)).when(apiClient).post(eq("thirdpartyauth/facebook/connected/login"), requestParamsCaptor.capture());

        SigninException signinException = Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.completeSigninWithFacebook(token).waitForCompletion();
        }});
        assertSame(exception, signinException.getCause());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/facebook/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * A null access token is rejected with IllegalArgumentException for the argument named
     * "accessToken".
     */
    public void testCompleteSigninWithFacebookIllegalArguments() {
        Assertions.assertThrowsIllegalArgument("accessToken", new Runnable() { public void run() {
            session.completeSigninWithFacebook(null).waitForCompletion();
        }});
    }

    /**
     * Twitter sign-in sends both the access token and the token secret from twitterSessionData to
     * "thirdpartyauth/twitter/connected/login", then reads the profile from "account/session".
     */
    public void testCompleteSigninWithTwitterSuccess() throws JSONException {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/twitter/connected/login"), requestParamsCaptor.capture());
        doReturn(Task.getCompleted(ApiResponse.class, sessionResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(sessionResponse).getJsonObject(SessionDto.class);

        SigninResult result = ((SigninResult)session.completeSigninWithTwitter(twitterSessionData).getValue());

        assertEquals(SigninResultType.SUCCESS, result.getResultType());
        assertSame(profileDto, result.getProfile());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);
        Assertions.assertContains(requestParams.toString(), secret);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/twitter/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
    }

    /**
     * Twitter counterpart of the session-fetch failure: SigninException with the original cause,
     * and sign-out of the API client and both providers.
     */
    public void testCompleteSigninWithTwitterSessionGetFailure() throws JSONException {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final RuntimeException exception = new RuntimeException();
        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/twitter/connected/login"), requestParamsCaptor.capture());
        doReturn(Task.getFaulted(ApiResponse.class, exception)).when(apiClient).post(eq("account/session"));

        SigninException signinException = Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.completeSigninWithTwitter(twitterSessionData).waitForCompletion();
        }});
        assertSame(exception, signinException.getCause());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);
        Assertions.assertContains(requestParams.toString(), secret);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/twitter/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * A null profile after a successful Twitter login post gives THIRD_PARTY_ACCOUNT_NOT_SETUP, no
     * profile, and sign-out of all three components.
     */
    public void testCompleteSigninWithTwitterAccountNotSetup() {
        sessionDto.profile = null;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/twitter/connected/login"), requestParamsCaptor.capture());
        doReturn(Task.getCompleted(ApiResponse.class, sessionResponse)).when(apiClient).post(eq("account/session"));
        doReturn(sessionDto).when(sessionResponse).getJsonObject(SessionDto.class);

        SigninResult result = ((SigninResult)session.completeSigninWithTwitter(twitterSessionData).getValue());

        assertEquals(SigninResultType.THIRD_PARTY_ACCOUNT_NOT_SETUP, result.getResultType());
        assertNull(result.getProfile());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);
        Assertions.assertContains(requestParams.toString(), secret);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/twitter/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).post(eq("account/session"));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * A fault on the Twitter login post is wrapped as the cause of a SigninException. No session
     * fetch is stubbed because the flow ends at the first post.
     */
    public void testCompleteSigninWithTwitterOtherFailure() {
        sessionDto.profile = profileDto;
        sessionDto.hash = "euatheostuhasetuhaesuah";

        final RuntimeException exception = new RuntimeException();
        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getFaulted(ApiResponse.class, exception)).when(apiClient).post(eq("thirdpartyauth/twitter/connected/login"), requestParamsCaptor.capture());

        SigninException signinException = Assertions.assertThrows(SigninException.class, new Runnable() { public void run() {
            session.completeSigninWithTwitter(twitterSessionData).waitForCompletion();
        }});
        assertSame(exception, signinException.getCause());

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), token);
        Assertions.assertContains(requestParams.toString(), secret);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/twitter/connected/login"), eq(requestParams));
        verify(apiClient, times(1)).signOut();
        verify(facebookProvider, times(1)).signOut();
        verify(twitterProvider, times(1)).signOut();
    }

    /**
     * A null sign-in data object is rejected with IllegalArgumentException for the argument named
     * "sessionData".
     */
    public void testCompleteSigninWithTwitterIllegalArguments() {
        Assertions.assertThrowsIllegalArgument("sessionData", new Runnable() { public void run() {
            session.completeSigninWithTwitter(null).waitForCompletion();
        }});
    }

    /**
     * The connect-token request posts to "thirdpartyauth/connecttoken" with no params. The test
     * verifies only that single post; the task's value is cast to String with no further
     * assertion.
     */
    public void testGetMySpaceTokenForThirdPartyConnect() {
        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/connecttoken"));

        String value = (String) session.getMySpaceTokenForThirdPartyConnect().getValue();

        verify(apiClient, times(1)).post(eq("thirdpartyauth/connecttoken"));
    }

    /**
     * encodeToken posts the access token and the token secret to "thirdpartyauth/encodetoken".
     * Both must appear in the one captured RequestParams, and exactly one such post is verified.
     */
    public void testEncodeAccessToken() {
        final String accessToken = "abcdef";
        final String tokenSecret = "tokenSecret";
        final ArgumentCaptor<RequestParams> requestParamsCaptor = ArgumentCaptor.forClass(RequestParams.class);

        doReturn(Task.getCompleted(ApiResponse.class, primaryResponse)).when(apiClient).post(eq("thirdpartyauth/encodetoken"), requestParamsCaptor.capture());

        String value = (String) session.encodeToken(accessToken, tokenSecret).getValue();

        final RequestParams requestParams = requestParamsCaptor.getValue();
        assertNotNull(requestParams);
        Assertions.assertContains(requestParams.toString(), accessToken);
        Assertions.assertContains(requestParams.toString(), tokenSecret);

        verify(apiClient, times(1)).post(eq("thirdpartyauth/encodetoken"), eq(requestParams));
    }
}
