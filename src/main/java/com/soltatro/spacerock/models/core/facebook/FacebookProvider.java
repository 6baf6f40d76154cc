/*
 * Facebook sign-in contract. It offers a handler-based and a Task-based signIn, a hook to forward
 * the login activity's result, sign-out, and connectWithMySpaceAccount to link a Facebook token to
 * the app's account.
 */
package com.soltatro.spacerock.models.core.facebook;

import android.app.Activity;
import android.content.Intent;

import com.soltatro.android.threading.Task;

public interface FacebookProvider
{
    public abstract void signOut();

    public abstract void handleSigninActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract Task<FacebookSigninResult> signIn(Activity activity);

    public abstract void signIn(Activity activity, FacebookSigninHandler signinHandler);

    public abstract Task<Boolean> connectWithMySpaceAccount(final String facebookToken);
}
