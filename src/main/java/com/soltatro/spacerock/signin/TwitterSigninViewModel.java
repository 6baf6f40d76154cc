/*
 * Runs a Twitter sign-in as an asynchronous task chain behind the signin command. If the provider
 * reports an active Twitter session, that session data goes straight to the continuation and
 * completion steps supplied through initialize. Otherwise a caller-supplied initial task decides
 * whether to go on. If it does, the code fetches a sign-in bundle, shows a web login dialog and
 * checks the returned callback URI for cancellation before finishing sign-in through the provider.
 * initialize must run before the command executes, because the chain calls or passes the three
 * provider fields it sets.
 */
package com.soltatro.spacerock.signin;

import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SigninResult;
import com.soltatro.spacerock.models.core.SigninResultType;
import com.soltatro.spacerock.models.core.twitter.TwitterProvider;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninBundle;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.profiles.ProfileDto;

public final class TwitterSigninViewModel implements ViewModel {

    /**
     * Mutable carrier passed between continuation steps: the first step fills bundle, the dialog
     * step adds callbackUri to the same instance, and the last step needs both to call
     * completeSignin.
     */
    private class TwitterInfoHolder {
        public TwitterWebSigninBundle bundle;
        public Uri callbackUri;
    }

    public interface TwitterSigninDialogParams {
        String getAuthenticationUrl();
        String getCallbackUrlPrefix();
    }

    private final TwitterProvider twitterProvider;
    private final Session session;
    private final DialogProvider dialogProvider;
    /**
     * Null until initialize is called; run() is invoked only when there is no active Twitter
     * session.
     */
    private Func<Task<Boolean>> initialSigninTaskProvider;
    private ContinuationTaskProvider<TwitterWebSigninResultData, SigninResult> signinContinuationTaskProvider;
    /**
     * Unlike the other steps, this one is attached with continueWith rather than
     * continueOnSuccessWith, on both the existing-session path and the web-login path.
     */
    private ContinuationTaskProvider<SigninResult, Void> signinCompletionTaskProvider;

    public final Command<Void> signin = new Command<Void>("signin", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            // Every step is chained off the active-session lookup, so the command's task finishes
            // only when the last continuation does.
            return twitterProvider.getActiveTwitterSession()
                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<TwitterWebSigninResultData, Void>() {
                        @Override
                        public Task<Void> get(Task<TwitterWebSigninResultData> antecedent) {
                            TwitterWebSigninResultData twitterWebSessionData = antecedent.getValue();
                            // Null session data selects the full web flow; non-null data skips the
                            // dialog and feeds this same antecedent task to the continuation and
                            // completion providers.
                            return twitterWebSessionData == null ?
                                    initialSigninTaskProvider.run()
                                    .continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Boolean, Void>() {
                                        @Override
                                        public Task<Void> get(Task<Boolean> antecedent) {
                                            // When the initial task yields false, the command ends
                                            // with an already completed Void task carrying null,
                                            // and no bundle or dialog is requested.
                                            return antecedent.getValue() ?
                                                    twitterProvider.getSigninBundle()
                                                            .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, TwitterInfoHolder.class, new ContinuationLogic<TwitterWebSigninBundle, TwitterInfoHolder>() {
                                                                @Override
                                                                public TwitterInfoHolder run(Task<TwitterWebSigninBundle> antecedent) {
                                                                    TwitterInfoHolder holder = new TwitterInfoHolder();
                                                                    holder.bundle = antecedent.getValue();
                                                                    return holder;
                                                                }
                                                            }).continueOnSuccessWith(TwitterInfoHolder.class, new ContinuationTaskProvider<TwitterInfoHolder, TwitterInfoHolder>() {

                                                                            @Override
                                                                            public Task<TwitterInfoHolder> get(Task<TwitterInfoHolder> antecedent) {
                                                                                final TwitterInfoHolder holder = antecedent.getValue();
                                                                                // The dialog gets the authentication URI after
                                                                                // switchToHttps, plus the callback prefix. The Uri
                                                                                // it yields is stored on the holder that already
                                                                                // carries the bundle.
                                                                                return dialogProvider.showWebLoginDialog(R.string.twitter_signin_dialog_title, R.layout.twitter_login_dialog,
                                                                                        switchToHttps(holder.bundle.getAuthenticationUri()), holder.bundle.getCallbackUriPrefix())
                                                                                        .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, TwitterInfoHolder.class, new ContinuationLogic<Uri, TwitterInfoHolder>() {
                                                                                            @Override
                                                                                            public TwitterInfoHolder run(Task<Uri> antecedent) {
                                                                                                holder.callbackUri = antecedent.getValue();
                                                                                                return holder;
                                                                                            }
                                                                                        });
                                                                            }
                                                                        }
                                                        ).continueOnSuccessWith(SigninResult.class, new ContinuationTaskProvider<TwitterInfoHolder, SigninResult>() {
                                                            @Override
                                                            public Task<SigninResult> get(Task<TwitterInfoHolder> antecedent) {
                                                                final TwitterInfoHolder holder = antecedent.getValue();
                                                                // The presence of this query parameter on the
                                                                // callback means the user refused access, whatever
                                                                // its value.
                                                                final String errorParam = "denied";

                                                                // A null callback URI, or one with a denied
                                                                // parameter, gives a completed CANCELLED result with
                                                                // a null profile and no provider call. Any other URI
                                                                // goes to completeSignin together with the bundle,
                                                                // and that result then passes through
                                                                // signinContinuationTaskProvider.
                                                                return holder.callbackUri == null || holder.callbackUri.getQueryParameter(errorParam) != null ?
                                                                        Task.getCompleted(SigninResult.class, new SigninResult() {
                                                                            @Override
                                                                            public SigninResultType getResultType() {
                                                                                return SigninResultType.CANCELLED;
                                                                            }

                                                                            @Override
                                                                            public ProfileDto getProfile() {
                                                                                return null;
                                                                            }
                                                                        }) :
                                                                        twitterProvider.completeSignin(holder.bundle, holder.callbackUri)
                                                                                .continueOnSuccessWith(SigninResult.class, signinContinuationTaskProvider);
                                                            }
                                                        }).continueWith(Void.class, signinCompletionTaskProvider)
                                                    :
                                                    Task.getCompleted(Void.class, null);
                                        }
                                    }) :
                                    antecedent.continueWith(SigninResult.class, signinContinuationTaskProvider)
                                    .continueWith(Void.class, signinCompletionTaskProvider);
                        }
                    });
        }
    });

    /**
     * Only the collaborators are injected; the sign-in callbacks are supplied separately through
     * initialize.
     */
    @Inject
    public TwitterSigninViewModel(TwitterProvider twitterProvider, Session session, DialogProvider dialogProvider) {
        this.twitterProvider = twitterProvider;
        this.session = session;
        this.dialogProvider = dialogProvider;
    }

    /**
     * Must be called before the signin command executes. Calling it again replaces the providers,
     * and later executions then use the new ones.
     */
    public void initialize(Func<Task<Boolean>> initialSigninTaskProvider,
                           ContinuationTaskProvider<TwitterWebSigninResultData, SigninResult> signinContinuationTaskProvider,
                           ContinuationTaskProvider<SigninResult, Void> signinCompletionTaskProvider) {
        this.initialSigninTaskProvider = initialSigninTaskProvider;
        this.signinContinuationTaskProvider = signinContinuationTaskProvider;
        this.signinCompletionTaskProvider = signinCompletionTaskProvider;
    }

    /**
     * Writes nothing, so neither the providers from initialize nor any in-flight holder are kept
     * in the bundle.
     */
    @Override
    public void saveState(Bundle bundle, String s) {

    }

    /**
     * Reads nothing, matching the empty saveState.
     */
    @Override
    public void restoreState(Bundle bundle, String s) {

    }

    private String switchToHttps(final String authenticationUrl) {
        return authenticationUrl != null && !authenticationUrl.isEmpty() ?
                authenticationUrl.replace("http://", "https://") :
                authenticationUrl;
    }
}
