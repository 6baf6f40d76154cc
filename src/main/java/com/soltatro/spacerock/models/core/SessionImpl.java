package com.soltatro.spacerock.models.core;

import android.app.Application;
import android.content.Intent;

import com.google.inject.Inject;
import com.soltatro.android.http.PersistentCookieStore;
import com.soltatro.android.http.RequestParams;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.gcm.GcmProvider;
import com.soltatro.spacerock.models.media.PlayerNavigator;
import com.soltatro.spacerock.models.profiles.ProfileDto;

/**
 * Holds the signed-in state. sessionDto, userProfile and assignedExperiments are assigned only in
 * check(), and only when the server returns a session that has a profile; until then they are
 * null.
 */
final class SessionImpl implements Session {
    
    private final Application context;
    private final ApiClient apiClient;
    private final com.soltatro.spacerock.models.core.twitter.TwitterProvider twitterProvider;
    private final com.soltatro.spacerock.models.core.facebook.FacebookProvider facebookProvider;
    private GcmProvider gcmProvider;
    private RadioCheck profileRadioCheck;
    private PlayerNavigator playerNavigator;
    private final Logger log;
    
    private SessionDto sessionDto;
    private ProfileDto userProfile;
    private String assignedExperiments;

    @Inject
    public SessionImpl(Application context, ApiClient apiClient, Logger log, 
            com.soltatro.spacerock.models.core.twitter.TwitterProvider twitterProvider,
            com.soltatro.spacerock.models.core.facebook.FacebookProvider facebookProvider,
            GcmProvider gcmProvider, RadioCheck profileRadioCheck, 
            PlayerNavigator playerNavigator) {
    	
        this.context = context;
        this.apiClient = apiClient;
        
        this.log = log;
        log.initForConsumer(this);

        this.twitterProvider = twitterProvider;
        this.facebookProvider = facebookProvider;
        this.gcmProvider = gcmProvider;
        this.profileRadioCheck = profileRadioCheck;
        this.playerNavigator = playerNavigator;
    }

    @Override
    public final Task<Void> signOut() {
    	// cleanupSignins runs in continueWith rather than continueOnSuccessWith, so local sign-out
    	// still happens when removing the GCM registration faults.
    	return this.gcmProvider.removeRegistrationId().continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Void, Void>() {
			@Override
			public Void run(Task<Void> antecedent) {
				cleanupSignins();
				return null;
			}
    	});
    }
    
    /**
     * Used by signOut and by every failed sign-in path. The player is stopped before it is
     * cleared, then the radio flag, navigation stack, API client and both third-party providers
     * are reset.
     */
    private void cleanupSignins() {
        Intent i = new Intent("com.soltatro.spacerock.radio.player.action.STOP");
        i.setPackage(this.context.getPackageName());
        this.context.startService(i);
        
        i = new Intent("com.soltatro.spacerock.radio.player.action.CLEAR");
        i.setPackage(this.context.getPackageName());
        this.context.startService(i);
        
        this.profileRadioCheck.setRadio(false);
        this.playerNavigator.emptyNavigationStack();
        this.apiClient.signOut();
        this.facebookProvider.signOut();
        this.twitterProvider.signOut();
    }
    
    @Override
    public ProfileDto getProfile() {
        return this.userProfile;
    }

    @Override
    public SessionDto getSession() {
        return this.sessionDto;
    }

    @Override
    public String getAssignedExperiments() {
        return this.assignedExperiments;
    }

    /**
     * Dereferences sessionDto, so it throws NullPointerException before a check() that found a
     * session.
     */
    @Override
    public PassportDto getPassport() {
    	return this.sessionDto.passport;
    }
    
    @Override
    public Task<SigninResult> signIn(final String username, final String password) {
        // Null arguments throw synchronously instead of returning a faulted task.
        if (username == null) {
            throw new IllegalArgumentException("The argument username is required.");
        }
        
        if (password == null) {
            throw new IllegalArgumentException("The argument password is required.");
        }
        
        RequestParams requestParams = new RequestParams();
        requestParams.put("email", username);
        requestParams.put("password", password);
        requestParams.put("rememberMe", "on");

        return apiClient.post("account/signin", requestParams)
                        .continueWith(SigninResult.class, new SigninContinuationTaskProvider(username, password, null));
    }
    
    @Override
    public Task<SessionCheckResult> check() {
        // The response is parsed on a background thread, but the session fields below are updated
        // on the calling thread.
        return apiClient.post("account/session").continueWith(ExecutionLocale.BACKGROUND_THREAD, SessionDto.class, new ContinuationLogic<ApiResponse, SessionDto>() {
        	@Override
        	public SessionDto run(Task<ApiResponse> antecedent) {
    	        return antecedent.getValue().<SessionDto>getJsonObject(SessionDto.class);
        	}
        }).continueWith(ExecutionLocale.CURRENT_THREAD, SessionCheckResult.class, new ContinuationLogic<SessionDto, SessionCheckResult>() {
        	@Override
        	public SessionCheckResult run(Task<SessionDto> antecedent) {
        		final SessionDto session = antecedent.getValue();
       	        
        		SessionCheckResult result;
    	        // With no session or no profile, the cached fields are left as they were, so
    	        // earlier values are not cleared here.
    	        if ((session == null) || (session.profile == null)) {
    	        	result = new SessionCheckResult() {
						@Override
						public boolean sessionExists() {
							return false;
						}
						@Override
						public ProfileDto getProfile() {
							return null;
						}
	    	        };
    	        } else {
    	        	final String hash = session.hash;
    	        	
    	            // userProfile must be set before setInitialRadioValue reads its username.
    	            // setHashKey runs after the fields, so later API calls use the new hash.
    	            userProfile = session.profile;
    	            sessionDto = session;
    	            assignedExperiments = session.assignedExperiments;
    	            apiClient.setHashKey(hash);
    	            profileRadioCheck.setInitialRadioValue(userProfile.username);
    	            
    	        	result = new SessionCheckResult() {
						@Override
						public boolean sessionExists() {
							return true;
						}
						@Override
						public ProfileDto getProfile() {
							return session.profile;
						}
	    	        };
    	        }
				return result;
        	}
        });
    }
    
    @Override
    public Task<SigninResult> completeSigninWithFacebook(String accessToken) {
        if (accessToken == null) {
            throw new IllegalArgumentException("The argument accessToken is required.");
        }
        
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", accessToken);
        
        // Passing a provider name means a missing session after login becomes
        // THIRD_PARTY_ACCOUNT_NOT_SETUP instead of a SigninException.
        return apiClient.post("thirdpartyauth/facebook/connected/login", requestParams)
        				.continueWith(SigninResult.class, new SigninContinuationTaskProvider(null, null, "Facebook"));
    }
    
    @Override
    public Task<SigninResult> completeSigninWithTwitter(TwitterWebSigninResultData sessionData) {
        if (sessionData == null) {
            throw new IllegalArgumentException("The argument sessionData is required.");
        }
        
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", sessionData.getAccessToken());
        requestParams.put("secret", sessionData.getTokenSecret());
        
        return apiClient.post("thirdpartyauth/twitter/connected/login", requestParams)
        				.continueWith(SigninResult.class, new SigninContinuationTaskProvider(null, null, "Twitter"));
    }
    
    @Override
    public Task<String> getMySpaceTokenForThirdPartyConnect() {    	
        return apiClient.post("thirdpartyauth/connecttoken")
                        .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, String.class, new MySpaceTokenContinuationLogic());
    }
    
    @Override
    public Task<String> encodeToken(String accessToken, String tokenSecret) {
        // Only accessToken is required; tokenSecret is sent as given, even when null.
        if (accessToken == null) {
            throw new IllegalArgumentException("The argument accessToken is required.");
        }
        
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", accessToken);
        requestParams.put("secret", tokenSecret);

        return apiClient.post("thirdpartyauth/encodetoken", requestParams)
        				.continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, String.class, new MySpaceTokenContinuationLogic());
    }
    
    /**
     * For password sign-in thirdPartyProvider is null; for third-party sign-in username and
     * password are null. That null test chooses the outcome when no session is found.
     */
    private final class SigninContinuationTaskProvider implements ContinuationTaskProvider<ApiResponse, SigninResult> {
        private final String username;
        private final String password;
        private final String thirdPartyProvider;
        
        private SigninContinuationTaskProvider(String username, String password, String thirdPartyProvider) {
            super();
            this.username = username;
            this.password = password;
            this.thirdPartyProvider = thirdPartyProvider;
        }
        
        @Override
        public Task<SigninResult> get(Task<ApiResponse> antecedent) {
        	Task<SigninResult> task;
        	// A successful login response is not trusted alone: check() is called to load the
        	// session before success is reported.
        	if(!antecedent.isFaulted()){
        		ApiResponse signinResponse = antecedent.getValue();
	            log.i("async signin success, content: " + signinResponse.getContents());
	
	            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
	            log.i("Session cookie count: " + myCookieStore.getCookies().size());
		                    
	            task = check().continueWith(ExecutionLocale.BACKGROUND_THREAD, SigninResult.class, new ContinuationLogic<SessionCheckResult, SigninResult>() {
					@Override
					public SigninResult run(Task<SessionCheckResult> antecedent) {
						// Session found gives SUCCESS. Third-party with no session cleans up and
						// gives THIRD_PARTY_ACCOUNT_NOT_SETUP. A faulted check, or a password
						// sign-in with no session, falls through to the throw below.
						if (!antecedent.isFaulted()) {
							final SessionCheckResult checkResult = antecedent.getValue();
							
							SigninResult result;
		                    if (checkResult.sessionExists()) {
		                    	result = new SigninResult() {
									@Override
									public SigninResultType getResultType() {
										return SigninResultType.SUCCESS;
									}
									@Override
									public ProfileDto getProfile() {
										return checkResult.getProfile();
									}
		                    	};
		                    	return result;
		                    } else if (thirdPartyProvider != null) {
		                    	//If this is a third party provider and we can't get the session right after, 
		                    	//Most likely the user needs to setup his account with MySpace.
		                    	cleanupSignins();
		                    	result = new SigninResult() {
									@Override
									public SigninResultType getResultType() {
										return SigninResultType.THIRD_PARTY_ACCOUNT_NOT_SETUP;
									}
									@Override
									public ProfileDto getProfile() {
										return null;
									}
		                    	};
		                    	return result;
		                    }
						}		                    
	
	                    cleanupSignins();
	                    final String message = String.format("Successfully signed in but unable to obtain session with user %s",
	                                                         username);
	                    throw new SigninException(message, antecedent.getException());
					}
	            });
        	} else {
        		// Cleanup runs before the fault is classified, so no partial sign-in state
        		// survives either branch.
        		cleanupSignins();
        		// Only a fault whose message is exactly "Unauthorized" becomes a completed
        		// BAD_CREDENTIALS result; every other fault is thrown as SigninException.
        		if("Unauthorized".equals(antecedent.getException().getMessage())) {
        			SigninResult result = new SigninResult() {
						@Override
						public SigninResultType getResultType() {
							return SigninResultType.BAD_CREDENTIALS;
						}
						@Override
						public ProfileDto getProfile() {
							return null;
						}
        			};
        			task = Task.getCompleted(SigninResult.class, result);
        		} else {
        			final String message;
        			if (thirdPartyProvider != null) {
        				message = String.format("Signin failed due to unexpected cause, for third party provider %s", thirdPartyProvider);
        			} else {
        				message = String.format("Signin failed due to unexpected cause, with user %s", username);
        			}
        			throw new SigninException(message, antecedent.getException());
        		}
        	}
            return task;
        }
    }
    
    /**
     * Shape of the token response body: a single "token" field.
     */
    private class MySpaceTokenDto {
        public String token;
    }

    private final class MySpaceTokenContinuationLogic implements ContinuationLogic<ApiResponse, String> {
        @Override
        public String run(Task<ApiResponse> antecedent) {
            ApiResponse apiResponse = antecedent.getValue();
            // A missing response or an unparsable body yields null rather than an exception.
            if (apiResponse != null) {
                MySpaceTokenDto myspaceToken = apiResponse.getJsonObject(MySpaceTokenDto.class);
                if (myspaceToken != null ) {
                    return myspaceToken.token;
                }
            }
        	return null;
        }
    }
}
