/*
 * Twitter account data from a completed sign-in: user id, token pair, names and picture URL.
 */
package com.soltatro.spacerock.models.core.twitter;

public interface TwitterWebSigninResultData
{
    long getUserId();

    String getTokenSecret();

    String getScreenName();

    String getAccessToken();

    String getFullName();

    String getProfilePictureUrl();
}
