/*
 * Carries the request token, its authorization URL and the callback URI prefix for one sign-in.
 */
package com.soltatro.spacerock.models.core.twitter;

import twitter4j.auth.RequestToken;

public interface TwitterWebSigninBundle
{
    RequestToken getRequestToken();

    String getAuthenticationUri();

    String getCallbackUriPrefix();
}
