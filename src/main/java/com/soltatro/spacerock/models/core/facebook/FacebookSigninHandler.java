/*
 * Receives the outcome of the handler-based signIn: username and token on success, a failure
 * description, or a cancellation.
 */
package com.soltatro.spacerock.models.core.facebook;

import com.soltatro.spacerock.models.core.SigninFailure;

public interface FacebookSigninHandler
{
    public abstract void onSigninSuccess(String username, String accessToken);

    public abstract void onSigninFailure(SigninFailure signinFailure);

    public abstract void onSigninCancellation();
}
