/*
 * Declares session operations that run as Tasks: checking for a session, signing in by password or
 * by completing a third-party OAuth or web sign-in, signing out, and fetching or encoding tokens.
 * Synchronous getters expose the current session, profile, passport and assigned experiments.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.profiles.ProfileDto;

public interface Session
{
    Task<SessionCheckResult> check();
    
    Task<SigninResult> signIn(String username, String password);

    Task<Void> signOut();
    
    Task<SigninResult> completeSigninWithFacebook(String oAuthUrl);

    Task<SigninResult> completeSigninWithTwitter(TwitterWebSigninResultData result);

    String getAssignedExperiments();
    
    Task<String> getMySpaceTokenForThirdPartyConnect();

    public Task<String> encodeToken(String token, String consumerKey);

	SessionDto getSession();

	ProfileDto getProfile();

	PassportDto getPassport();
	
}
