/*
 * Wraps a twitter4j client for a web-view OAuth sign-in and links the result to a MySpace account
 * through the app's API. getSigninBundle fetches a request token and exposes its authentication
 * URL. Once the callback URI arrives, completeSignin trades that token and the verifier for an
 * access token, looks up the user and stores the resulting session data. getActiveTwitterSession
 * reads the stored data and signOut clears it. The pending request token and the stored session
 * are accessed through one lock object, and the two methods that call Twitter do their work on
 * background threads.
 */
package com.soltatro.spacerock.models.core.twitter;

import android.content.res.Resources;
import android.net.Uri;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.ApiClient;
import com.soltatro.spacerock.models.core.ApiResponse;
import com.soltatro.spacerock.models.core.Session;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

final class TwitterProviderImpl implements TwitterProvider
{
	/**
	 * Passed as the OAuth callback when a request token is fetched, and handed back by each bundle
	 * as its callback prefix.
	 */
	private static final String TWITTER_CALLBACK_URL = "oauth://callback.example";
	/**
	 * Name of the query parameter that completeSignin reads from the callback URI to get the
	 * verifier.
	 */
	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	private static final String OAUTH_TOKEN = "oauth_token";

	/**
	 * Guards requestToken and twitterWebSessionData, which are written from the background tasks
	 * and by signOut and are read from the caller's thread.
	 */
	private final Object syncRoot = new Object();
	/**
	 * Request token shared by every bundle until a sign-in completes: getSigninBundle fetches it
	 * only when null, and completeSignin resets it to null so the next sign-in fetches a fresh
	 * one.
	 */
	private RequestToken requestToken;
	/**
	 * Static, so the signed-in session is shared by all instances of this class in the process;
	 * null until completeSignin succeeds and again after signOut.
	 */
	private static TwitterWebSigninResultData twitterWebSessionData;

	private final Twitter twitter;
    private final ApiClient apiClient;
    private final Session myspaceSession;

	@Inject
	public TwitterProviderImpl( final Resources resources,
                                final ApiClient apiClient,
                                final Session myspaceSession )
	{
		// The consumer key and secret come from string resources, and the single client built here
		// is the one getTwitter returns on every call.
		final String consumerKey = resources.getString( R.string.twitter_api_key );
		final String consumerSecret = resources.getString( R.string.twitter_api_secret );
		final ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey( consumerKey );
		builder.setOAuthConsumerSecret( consumerSecret );

		final Configuration configuration = builder.build();
		final TwitterFactory factory = new TwitterFactory( configuration );
		this.twitter = factory.getInstance();
        this.apiClient = apiClient;
        this.myspaceSession = myspaceSession;
	}

	@Override
	public final Twitter getTwitter()
	{
		return this.twitter;
	}

	@Override
	public void signOut()
	{
		// The access token is removed from the client first, then the stored session is cleared
		// under the lock; a pending requestToken is left in place and reused by the next
		// getSigninBundle.
		this.twitter.setOAuthAccessToken( null );

		synchronized( this.syncRoot )
		{
			if( twitterWebSessionData != null )
				twitterWebSessionData = null;
		}
	}

	@Override
	public Task<TwitterWebSigninBundle> getSigninBundle()
	{
		return Task.start( ExecutionLocale.BACKGROUND_THREAD,
				TwitterWebSigninBundle.class,
				new Func<TwitterWebSigninBundle>()
				{
					@Override
					public TwitterWebSigninBundle run()
					{
						final RequestToken bundleToken;
						synchronized( syncRoot )
						{
							// Reuses a token fetched earlier, so repeated calls before a sign-in
							// completes return bundles for the same token; the network fetch
							// happens inside the lock, so concurrent callers wait for it.
							if( requestToken == null )
							{
								try
								{
									requestToken = twitter.getOAuthRequestToken( TWITTER_CALLBACK_URL );
								}
								catch( final TwitterException e )
								{
									// TwitterException is checked and run declares none, so it is
									// rethrown wrapped; requestToken stays null and the next call
									// retries the fetch.
									throw new RuntimeException( e );
								}
							}
							// Copied to a local while locked, so the bundle keeps this token even
							// if completeSignin later resets the field.
							bundleToken = requestToken;
						}

						final TwitterWebSigninBundle signInBundle = new TwitterWebSigninBundle()
						{
							@Override
							public RequestToken getRequestToken()
							{
								// Returns the token taken when the bundle was built.
								return bundleToken;
							}

							@Override
							public String getAuthenticationUri()
							{
								// The URL the user opens to authorize, taken from the request
								// token itself.
								return bundleToken.getAuthenticationURL();
							}

							@Override
							public String getCallbackUriPrefix()
							{
								return TWITTER_CALLBACK_URL;
							}
						};

						return signInBundle;
					}
				} );
	}

	@Override
	public Task<TwitterWebSigninResultData> completeSignin(
			final TwitterWebSigninBundle signInBundle,
			final Uri callbackUri )
	{
		return Task.start( ExecutionLocale.BACKGROUND_THREAD,
				TwitterWebSigninResultData.class,
				new Func<TwitterWebSigninResultData>()
				{
					@Override
					public TwitterWebSigninResultData run()
					{
						final Twitter twitter = getTwitter();

						// getQueryParameter gives null when the callback URI has no oauth_verifier
						// parameter, and that null is passed on to Twitter unchanged.
						final String oAuthVerifier = callbackUri.getQueryParameter( URL_TWITTER_OAUTH_VERIFIER );

						try
						{
							// Get the access token
							final AccessToken accessToken = twitter.getOAuthAccessToken( signInBundle.getRequestToken(), oAuthVerifier );

							// Looks up the profile by the token's screen name to supply the full
							// name and picture URL.
							final User user = twitter.showUser( accessToken.getScreenName() );
							synchronized( syncRoot )
							{
								// Clearing the request token marks it as used, so the next
								// getSigninBundle fetches a new one; it is cleared only on
								// success, so a failed exchange keeps the same token for a retry.
								requestToken = null;
								// The result's getters read from the captured accessToken and user
								// objects on each call; each successful sign-in replaces the
								// stored session outright.
								twitterWebSessionData =
										new TwitterWebSigninResultData()
										{
											@Override
											public long getUserId()
											{
												return accessToken.getUserId();
											}

											@Override
											public String getTokenSecret()
											{
												return accessToken.getTokenSecret();
											}

											@Override
											public String getScreenName()
											{
												return accessToken.getScreenName();
											}

											@Override
											public String getAccessToken()
											{
												return accessToken.getToken();
											}

											@Override
											public String getFullName()
											{
												return user.getName();
											}

											@Override
											public String getProfilePictureUrl()
											{
												return user.getBiggerProfileImageURLHttps();
											}
										};
							}

							return twitterWebSessionData;

						}
						catch( final TwitterException e )
						{
							// A failure in either Twitter call leaves requestToken and the stored
							// session as they were.
							throw new RuntimeException( e );
						}
					}
				} );
	}

    @Override
    public Task<Boolean> connectWithMySpaceAccount(final String twitterToken, final String secretKey) {
        // Arguments are checked before any task is created, so a null or empty value throws
        // IllegalArgumentException straight to the caller.
        if(twitterToken == null || twitterToken.isEmpty())
            throw new IllegalArgumentException("The argument twitterToken is required.");

        if(secretKey == null || secretKey.isEmpty())
            throw new IllegalArgumentException("The argument secretKey is required.");

        // Three chained steps: obtain a MySpace token from the session, post it with both Twitter
        // values to the connect endpoint, then turn the API response into true.
        return myspaceSession.getMySpaceTokenForThirdPartyConnect().continueOnSuccessWith(
                ApiResponse.class,
                new ContinuationTaskProvider<String, ApiResponse>()
                {
                    @Override
                    public Task<ApiResponse> get( final Task<String> antecedent )
                    {
                        final String mstoken = antecedent.getValue();
                        if (mstoken == null)
                            throw new RuntimeException("Unable to get MySpace token for twitter connect");

                        final RequestParams requestParams = new RequestParams();
                        requestParams.put("mstoken", mstoken);
                        requestParams.put("oauth_token", twitterToken);
                        // secretKey is sent under the oauth_verifier key.
                        requestParams.put("oauth_verifier", secretKey);

                        return apiClient.post("thirdpartyauth/twitter/connected/connect", requestParams);
                    }
                }).
                continueOnSuccessWith(
                        ExecutionLocale.CURRENT_THREAD,
                        Boolean.class,
                        new ContinuationLogic<ApiResponse, Boolean>()
                        {
                            @Override
                            public Boolean run( final Task<ApiResponse> antecedent )
                            {
                                final ApiResponse response = antecedent.getValue();
                                // A failed API response becomes a RuntimeException in the task, so
                                // the task never completes with false.
                                if(!response.isSuccess())
                                    throw new RuntimeException("Unable to connect twitter and MySpace accounts");

                                return true;
                            }
                        }
                );
    }

	@Override
	public Task<TwitterWebSigninResultData> getActiveTwitterSession()
	{
		synchronized( this.syncRoot )
		{
			// Wraps the current value in an already completed task with no network call; the value
			// is null before sign-in or after signOut.
			return Task.getCompleted( TwitterWebSigninResultData.class, twitterWebSessionData );
		}
	}
}
