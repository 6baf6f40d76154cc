/*
 * Signs users in to Facebook through the SDK's static active session and reports the outcome
 * either to a FacebookSigninHandler or through a Task. Both signIn methods reuse an unclosed
 * active session, or replace a missing or closed one with a new session that carries a
 * self-removing status callback. Once the session is OPENED, a handleLoginSuccess overload fetches
 * the user with an async me request and reports the result. signOut closes and unsets the active
 * session and also tears down failed attempts. connectWithMySpaceAccount chains an app token
 * lookup with an API post.
 */
package com.soltatro.spacerock.models.core.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.inject.Inject;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.Logger;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SigninException;
import com.soltatro.spacerock.models.core.SigninFailure;
import com.soltatro.spacerock.models.core.SigninFailureType;

import java.util.Arrays;
import java.util.Map;

final class FacebookProviderImpl implements FacebookProvider
{
    /**
     * Graph picture URL template in which %1$s takes the Facebook user id; for example, id 42
     * gives .../42/picture?type=large.
     */
    private static final String profilePhotoUrl = "http://graph.facebook.com/%1$s/picture?type=large";

    /**
     * Read permissions requested on every openForRead here. The email and birthday read in the
     * Task-based result rely on them.
     */
    private static final String[] permissions = { "email", "user_birthday" };

    /**
     * Facebook application id, read from string resources and set on every session that
     * createSession builds.
     */
    private final String appId;
    private final Logger log;
    private final ApiClient apiClient;
    /**
     * The app's own session, used only to obtain the token posted by connectWithMySpaceAccount.
     */
    private final Session myspaceSession;

    @Inject
    public FacebookProviderImpl(Resources resources, Logger log, ApiClient apiClient, Session myspaceSession)
    {
        this.appId = resources.getString(R.string.facebook_app_id);
        this.log = log;
        this.log.initForConsumer(this);
        this.apiClient = apiClient;
        this.myspaceSession = myspaceSession;
    }

    /**
     * Closes the active Facebook session, clears its cached token and unsets it, so the next
     * signIn builds a new session. It does nothing when no session is active. The status callbacks
     * and user lookups also call it to drop the session after a failure.
     */
    @Override
    public void signOut()
    {
        com.facebook.Session session = com.facebook.Session.getActiveSession();
        if (session != null)
        {
            session.closeAndClearTokenInformation();
            com.facebook.Session.setActiveSession(null);
        }
    }

    /**
     * Must receive the login activity's result so that the session started by openForRead can
     * finish and fire its status callbacks. It does nothing when no session is active.
     */
    @Override
    public void handleSigninActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        com.facebook.Session session = com.facebook.Session.getActiveSession();
        if (session != null)
        {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Handler-based sign-in. The handler gets a username and access token, a SigninFailure, or a
     * cancellation. The method may return before any of these fire, because the login UI and the
     * user request run asynchronously.
     */
    @Override
    public void signIn(final Activity activity, final FacebookSigninHandler signinHandler)
    {
        com.facebook.Session currentSession = com.facebook.Session.getActiveSession();

        // A closed session cannot be reopened, so a missing or closed one is replaced by a fresh
        // active session. A status callback is attached only in that case, so an existing unclosed
        // session keeps whatever callbacks it already had.
        if (currentSession == null || currentSession.isClosed())
        {
            if (currentSession != null)
            {
                // can't reuse closed sessions
                currentSession.closeAndClearTokenInformation();
            }

            currentSession = createSession(activity);

            // The session is made active before it is opened, so signOut and
            // handleSigninActivityResult, which look up the active session, act on this one.
            com.facebook.Session.setActiveSession(currentSession);

            // Logs each state. It turns CLOSED_LOGIN_FAILED into a cancellation or failure and
            // OPENED into a user lookup. Intermediate states leave the callback attached.
            currentSession.addCallback(new com.facebook.Session.StatusCallback()
            {
                @Override
                public void call(com.facebook.Session session, SessionState state, Exception exception)
                {
                    log.d(String.format("Facebook session state changed to: %s. Exception: %s", state, exception));
                    boolean removeCallback = false;
                    try
                    {
                        // Both closed states end the attempt: the callback is detached and the
                        // session dropped, so the next sign-in starts fresh.
                        if ((state == SessionState.CLOSED) || (state == SessionState.CLOSED_LOGIN_FAILED))
                        {
                            removeCallback = true;
                            signOut();
                        }

                        if (state == SessionState.CLOSED_LOGIN_FAILED)
                        {
                            signOut();

                            // Backing out of the login arrives as
                            // FacebookOperationCanceledException and is reported as a cancellation
                            // rather than a failure.
                            if (exception instanceof FacebookOperationCanceledException)
                            {
                                signinHandler.onSigninCancellation();
                            }
                            else
                            {
                                signinHandler.onSigninFailure(new SigninFailure(
                                    SigninFailureType.Other,
                                    "Facebook Sigin Failure",
                                    exception
                                ));
                            }
                        }
                        else if (state == SessionState.OPENED)
                        {
                            removeCallback = true;
                            handleLoginSuccess(session, signinHandler);
                        }
                    }
                    finally
                    {
                        // Detaching inside finally removes the callback even when a handler method
                        // throws.
                        if (removeCallback)
                        {
                            // don't listen anymore
                            session.removeCallback(this);
                        }
                    }
                }
            });
        }

        // A session that is not yet open starts the login UI and returns at once. A session that
        // is already open, for example from an earlier sign-in, goes straight to the user lookup
        // with no UI.
        if (!currentSession.isOpened())
        {
            com.facebook.Session.OpenRequest openRequest = new com.facebook.Session.OpenRequest(activity);
            openRequest.setPermissions(Arrays.asList(permissions));
            currentSession.openForRead(openRequest);
            // the status callback proceeds with the login success handler
        }
        else
        {
            this.log.d("Already logged into Facebook.");
            handleLoginSuccess(currentSession, signinHandler);
        }
    }

    /**
     * Fetches the signed-in user with an async me request and reports the username together with
     * the token captured before the request. If the request fails, it signs out and reports a
     * failure that has no cause exception.
     */
    private void handleLoginSuccess(com.facebook.Session session, final FacebookSigninHandler signinHandler)
    {
        final String accessToken = session.getAccessToken();
        log.i("Logged onto Facebook.");

        // get the username
        Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
        {
            @Override
            public void onCompleted(GraphUser user, Response response)
            {
                FacebookRequestError requestError = response.getError();
                if (requestError != null)
                {
                    signOut();
                    signinHandler.onSigninFailure(new SigninFailure(
                        SigninFailureType.Other,
                        "Facebook User Retrieval Failure: " + requestError.toString(),
                        null
                    ));
                }
                else
                {
                    String username = user.getUsername();
                    signinHandler.onSigninSuccess(username, accessToken);
                }
            }
        });
    }

    /**
     * Task-based user lookup. It completes the source with a SUCCESS result holding id, username,
     * full name, birthday, email, gender and token. If the request fails, it signs out and
     * completes the source with a SigninException instead.
     */
    private void handleLoginSuccess(
        com.facebook.Session session,
        final TaskCompletionSource<FacebookSigninResult> completionSource
    )
    {
        final String accessToken = session.getAccessToken();
        log.i("Logged onto Facebook.");

        // get the user's details
        Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
        {
            @Override
            public void onCompleted(GraphUser user, Response response)
            {
                FacebookRequestError requestError = response.getError();
                if (requestError != null)
                {
                    signOut();
                    completionSource.setException(new SigninException(
                        "Facebook User Retrieval Failure: " + requestError.toString(),
                        null
                    ));
                }
                else
                {
                    final String username = user.getUsername();
                    final String birthday = user.getBirthday();
                    final String userId = user.getId();
                    final String fullName = user.getName();

                    String tempEmail;
                    String tempGender;

                    // Email and gender are read from the raw property map; each is null when the
                    // map is null or has no such key.
                    Map<String, Object> userItems = user.asMap();

                    if (userItems != null)
                    {
                        tempEmail = (String) userItems.get("email");
                        tempGender = (String) userItems.get("gender");
                    }
                    else
                    {
                        tempEmail = null;
                        tempGender = null;
                    }

                    // Final copies so that the anonymous result below can capture them.
                    final String email = tempEmail;
                    final String gender = tempGender;

                    // The result returns values fixed at this point; only the picture URL is
                    // formatted anew on each call.
                    completionSource.setValue(new FacebookSigninResult()
                    {
                        @Override
                        public String getId()
                        {
                            return userId;
                        }

                        @Override
                        public String getUsername()
                        {
                            return username;
                        }

                        @Override
                        public FacebookSigninResultType getResultType()
                        {
                            return FacebookSigninResultType.SUCCESS;
                        }

                        @Override
                        public String getAccessToken()
                        {
                            return accessToken;
                        }

                        @Override
                        public String getEmail()
                        {
                            return email;
                        }

                        @Override
                        public String getBirthday()
                        {
                            return birthday;
                        }

                        @Override
                        public String getFullName()
                        {
                            return fullName;
                        }

                        @Override
                        public String getGender()
                        {
                            return gender;
                        }

                        @Override
                        public String getProfilePictureUrl()
                        {
                            return String.format(profilePhotoUrl, userId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a session bound to this app's id. The caller still has to make it active, attach
     * callbacks and open it.
     */
    private com.facebook.Session createSession(Activity activity)
    {
        com.facebook.Session session = new com.facebook.Session.Builder(activity).setApplicationId(appId).build();

        return session;
    }

    /**
     * Task-based sign-in. The returned task gets a SUCCESS or CANCELLED result, or a
     * SigninException when login or the user lookup fails. It follows the same session reuse and
     * callback rules as the handler-based signIn.
     */
    @Override
    public Task<FacebookSigninResult> signIn(final Activity activity)
    {
        // Created first so that the callbacks below, which may run long after this method returns,
        // complete the very task it hands out.
        final TaskCompletionSource<FacebookSigninResult> completionSource = TaskCompletionSource.create(FacebookSigninResult.class);

        com.facebook.Session currentSession = com.facebook.Session.getActiveSession();

        if (currentSession == null || currentSession.isClosed())
        {
            if (currentSession != null)
            {
                // can't reuse closed sessions
                currentSession.closeAndClearTokenInformation();
            }

            currentSession = createSession(activity);

            com.facebook.Session.setActiveSession(currentSession);

            com.facebook.Session.StatusCallback callback = new com.facebook.Session.StatusCallback()
            {
                @Override
                public void call(com.facebook.Session session, SessionState state, Exception exception)
                {
                    log.d(String.format("Facebook session state changed to: %s. Exception: %s", state, exception));
                    boolean removeCallback = false;
                    try
                    {
                        if ((state == SessionState.CLOSED) || (state == SessionState.CLOSED_LOGIN_FAILED))
                        {
                            removeCallback = true;
                            signOut();
                        }

                        if (state == SessionState.CLOSED_LOGIN_FAILED)
                        {
                            signOut();

                            if (exception instanceof FacebookOperationCanceledException)
                            {
                                // Cancellation completes the task normally with a CANCELLED result
                                // whose other accessors all return null, so callers must check
                                // getResultType before reading any field.
                                completionSource.setValue(new FacebookSigninResult()
                                {
                                    @Override
                                    public String getId()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public String getUsername()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public FacebookSigninResultType getResultType()
                                    {
                                        return FacebookSigninResultType.CANCELLED;
                                    }

                                    @Override
                                    public String getAccessToken()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public String getEmail()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public String getBirthday()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public String getFullName()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public String getGender()
                                    {
                                        return null;
                                    }

                                    @Override
                                    public String getProfilePictureUrl()
                                    {
                                        return null;
                                    }
                                });
                            }
                            else
                            {
                                // Any other login failure faults the task and keeps the SDK
                                // exception as the cause.
                                completionSource.setException(new SigninException("Facebook Sigin Failure", exception));
                            }
                        }
                        else if (state == SessionState.OPENED)
                        {
                            removeCallback = true;
                            handleLoginSuccess(session, completionSource);
                        }
                    }
                    finally
                    {
                        if (removeCallback)
                        {
                            // don't listen anymore
                            session.removeCallback(this);
                        }
                    }
                }
            };

            currentSession.addCallback(callback);
        }

        if (!currentSession.isOpened())
        {
            com.facebook.Session.OpenRequest openRequest = new com.facebook.Session.OpenRequest(activity);
            openRequest.setPermissions(Arrays.asList(permissions));
            // Unlike the handler-based signIn, this open suppresses single sign-on through the
            // installed Facebook app, so the login runs in the SDK's web dialog.
            openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            currentSession.openForRead(openRequest);
            // the status callback proceeds with the login success handler
        }
        else
        {
            this.log.d("Already logged into Facebook.");
            handleLoginSuccess(currentSession, completionSource);
        }

        return completionSource.getTask();
    }

    /**
     * Links a Facebook token to the app's account. It fetches a token from the app session, posts
     * both tokens to the third-party connect endpoint, and yields true when the API reports
     * success.
     */
    @Override
    public Task<Boolean> connectWithMySpaceAccount(final String facebookToken)
    {
        // A null or empty token fails at once with IllegalArgumentException, before any task is
        // created.
        if (facebookToken == null || facebookToken.isEmpty())
        {
            throw new IllegalArgumentException("The argument facebookToken is required.");
        }

        return myspaceSession
            .getMySpaceTokenForThirdPartyConnect()
            .continueOnSuccessWith(ApiResponse.class, new ContinuationTaskProvider<String, ApiResponse>()
            {
                @Override
                public Task<ApiResponse> get(Task<String> antecedent)
                {
                    String myspaceToken = antecedent.getValue();
                    // A null app token stops the chain with a RuntimeException before anything is
                    // posted.
                    if (myspaceToken == null)
                    {
                        throw new RuntimeException("Unable to get MySpace token for facebook connect");
                    }

                    // The Facebook token is sent as code and the app token as mstoken.
                    RequestParams params = new RequestParams();
                    params.put("code", facebookToken);
                    params.put("mstoken", myspaceToken);

                    return apiClient.post("thirdpartyauth/facebook/connected/connect", params);
                }
            })
            .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Boolean.class, new ContinuationLogic<ApiResponse, Boolean>()
            {
                @Override
                public Boolean run(Task<ApiResponse> antecedent)
                {
                    // Runs on the current thread. A non-success response throws instead of
                    // yielding false, so this step only ever returns true.
                    ApiResponse response = antecedent.getValue();
                    if (response.isSuccess())
                    {
                        return true;
                    }

                    throw new RuntimeException("Unable to connect facebook and MySpace accounts");
                }
            });
    }
}
