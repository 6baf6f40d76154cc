/*
 * Contract for a shared twitter4j client, a two-step web sign-in (fetch a bundle, then complete it
 * with the callback URI), sign-out, reading the current session, and linking Twitter to a MySpace
 * account.
 */
package com.soltatro.spacerock.models.core.twitter;

import android.net.Uri;

import com.soltatro.android.threading.Task;

import twitter4j.Twitter;

public interface TwitterProvider
{
    Twitter getTwitter();

    // Authentication via web view
    void signOut();

    Task<TwitterWebSigninBundle> getSigninBundle();

    Task<TwitterWebSigninResultData> completeSignin(
            TwitterWebSigninBundle signInBundle,
            Uri callbackUri );

    Task<TwitterWebSigninResultData> getActiveTwitterSession();

    //Connects twitter with current MySpace account
    Task<Boolean> connectWithMySpaceAccount(String twitterToken, String secretKey);

}
