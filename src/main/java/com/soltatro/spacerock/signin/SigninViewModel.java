/*
 * Runs the sign-in screen. Bound username and password properties feed a sign-in command, and view
 * actions ask the view to show progress, a bad-credentials message, the terms of service or a
 * browser page. Each sign-in is a chain of tasks: an initial step checks the network and shows
 * progress, the session signs in, and a completion step hides progress and picks navigation or an
 * error. The same initial and completion steps go to the Twitter and Facebook child view models,
 * each with its own continuation that turns the service's result into a SigninResult. Edits to
 * either field recompute signinEnabled, which gates the form command, and the serializer saves and
 * restores the two fields and that flag.
 */
package com.soltatro.spacerock.signin;

import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.PropertyValidator;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ValidationResults;
import com.soltatro.android.mvvm.Validator;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.mvvm.validation.RequiredValidator;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.NetworkUtils;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.core.SessionDto;
import com.soltatro.spacerock.models.core.SigninResult;
import com.soltatro.spacerock.models.core.SigninResultType;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResultType;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.policy.PolicyProvider;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.List;

/**
 * The SigninViewModel acts as the view model for the signin screen.
 */
public final class SigninViewModel implements ViewModel {

    // //////////////////////
    // Properties
    // //////////////////////
    public final ScalarProperty<String> username = new ScalarProperty<String>(String.class, "userName", new PropertyValidator[]{
            RequiredValidator.getInstance(R.string.validation_required, true)

    });

    public final ScalarProperty<String> password = new ScalarProperty<String>(String.class, "password", new PropertyValidator[]{
            RequiredValidator.getInstance(R.string.validation_required, true)
    });

    /**
     * Starts false and is recomputed on every username or password change; while it is false the
     * signin command completes without doing anything.
     */
    public final ScalarProperty<Boolean> signinEnabled = new ScalarProperty<Boolean>(Boolean.class, "signInEnabled", false);

    /**
     * A payload of true shows the progress indicator and false hides it. The initial step sends
     * true, and the completion step sends false on both its fault and success paths.
     */
    public final ViewAction<Boolean, Void> showProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "showProgress");
    public final ViewAction<Void, Void> showBadCredentials = new ViewAction<Void, Void>(Void.class, Void.class, "showBadCredentials");

    public final ViewAction<Void, Void> showTermsOfService = new ViewAction<Void, Void>(Void.class, Void.class, "showTermsOfService");

    /**
     * Every branch returns a task, so callers can always chain on the result. When signinEnabled
     * is false, or the initial step yields false, no session call is made and the task completes
     * with null.
     */
    public final Command<Void> signin = new Command<Void>("signin", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            Task<Void> task;
            if (signinEnabled.getValue()) {
                // The form path passes false, so the initial step validates both fields; it yields
                // true only when the network check passes and validation succeeds.
                task = new SigninInitialTaskProvider(false).run().continueWith(Void.class, new ContinuationTaskProvider<Boolean, Void>() {
                    @Override
                    public Task<Void> get(Task<Boolean> antecedent) {
                        final Task<Void> task;
                        if (antecedent.getValue()) {
                            // The field values are read here, after validation and after progress
                            // is shown, not when the command was first executed.
                            task = session.signIn(username.getValue(), password.getValue())
                                    .continueWith(Void.class, new SigninCompletionTaskProvider(false));
                        } else {
                            task = Task.getCompleted(Void.class, null);
                        }

                        return task;
                    }
                });
            } else {
                task = Task.getCompleted(Void.class, null);
            }

            return task;
        }
    });

    public final ViewAction<Uri, Void> forgotPasswordLoadInBrowser = new ViewAction<Uri, Void>(Uri.class, Void.class, "forgotPasswordLoadInBrowser");
    /**
     * The command's logic asks the view, through forgotPasswordLoadInBrowser, to open a fixed
     * address.
     */
    public final Command<Void> forgotPassword = new Command<Void>("forgotPasswordCommand", new ForgotPasswordCommandLogic());

    private final NetworkUtils networkUtils;
    private final Session session;
    private final Validator validator;
    private final ErrorHandler errorHandler;
    private final Navigator navigator;
    private final ViewModelSerializer serializer;
    private final PolicyProvider policyProvider;

    /**
     * These child view models are wired in the constructor and share one completion provider with
     * this screen's error and navigation handling.
     */
    public final TwitterSigninViewModel twitterSignin;
    public final FacebookSigninViewModel facebookSignin;

    // //////////////////////
    // Public construction
    // //////////////////////

    @Inject
    public SigninViewModel(Session session, ViewModelSerializer serializer, NetworkUtils networkUtils, TwitterSigninViewModel twitterViewModel,
                           FacebookSigninViewModel facebookSignin, Validator validator, ErrorHandler errorHandler, Navigator navigator, PolicyProvider policyProvider) {
        this.session = session;
        this.navigator = navigator;
        this.serializer = serializer;
        this.networkUtils = networkUtils;
        this.validator = validator;
        this.errorHandler = errorHandler;
        this.policyProvider = policyProvider;
        // A single completion instance serves both third-party services, so their results follow
        // the same branches as the form sign-in.
        SigninCompletionTaskProvider thirdPartySigninCompletionProvider = new SigninCompletionTaskProvider(true);
        twitterSignin = twitterViewModel;
        // Twitter gets an initial step that skips field validation, a continuation that hands its
        // web sign-in data to the session, and the shared completion step.
        twitterSignin.initialize(new SigninInitialTaskProvider(true), new TwitterSigninContinuationTaskProvider(), thirdPartySigninCompletionProvider);
        this.facebookSignin = facebookSignin;
        facebookSignin.initialize(new SigninInitialTaskProvider(true), new FacebookSigninContinuationTaskProvider(), thirdPartySigninCompletionProvider);

        // One observer serves both fields. It ignores validation results and recomputes the
        // enabled flag on every value change.
        ScalarPropertyObserver<String> signinToggleObserver = new ScalarPropertyObserver<String>() {
            @Override
            public void onValidationResult(List<ValidationError> validationErrors) {
            }

            @Override
            public void onChange(String oldValue, String newValue, Object tag) {
                toggleSigninEnabled();
            }
        };

        // Observers run on the thread that changes the value, so signinEnabled is already updated
        // when setValue returns.
        username.addObserver(signinToggleObserver, ExecutionLocale.CURRENT_THREAD);
        password.addObserver(signinToggleObserver, ExecutionLocale.CURRENT_THREAD);
    }

    // //////////////////////
    // Private, local logic
    // //////////////////////

    private void toggleSigninEnabled() {
        String auth = username.getValue();
        String pw = password.getValue();
        // Username is required
        signinEnabled.setValue(auth != null && auth.trim().length() > 0);
    }

    @Override
    public void saveState(Bundle outState, String modelId) {
        // The password is saved together with the username and the flag. restoreState must pass
        // the same properties under the same modelId to read them back.
        serializer.saveState(outState, modelId, username, password, signinEnabled);
    }

    @Override
    public void restoreState(Bundle savedState, String modelId) {
        // A null bundle means there is no earlier state, so the properties keep their current
        // values.
        if (savedState != null) {
            serializer.restoreState(savedState, modelId, username, password, signinEnabled);
        }
    }

    // //////////////////////
    // Privates
    // //////////////////////

    public final class ForgotPasswordCommandLogic implements CommandLogic<Void> {

        @Override
        public com.soltatro.android.threading.Task<Void> execute(Void io) {

            // The returned task is the view action's own task, so the command completes when the
            // view has handled the request.
            return forgotPasswordLoadInBrowser.execute(Uri.parse("https://soltatro.com/forgotpassword"));
        }

    }

    /**
     * Produces the Boolean gate for a sign-in attempt. True means go on to the session call; false
     * means stop quietly.
     */
    private final class SigninInitialTaskProvider implements Func<Task<Boolean>> {
        private final boolean isThirdParty;

        public SigninInitialTaskProvider(boolean isThirdParty) {
            this.isThirdParty = isThirdParty;
        }

        @Override
        public Task<Boolean> run() {
            final Task<Boolean> task;
            // When the network check returns false, the gate completes with false at once, so no
            // validation runs and no progress is shown.
            if (networkUtils.showToastIfNotConnected()) {
                if (!this.isThirdParty) {
                    task = validator.validate(username, password)
                            .continueOnSuccessWith(Boolean.class, new ContinuationTaskProvider<ValidationResults, Boolean>() {
                                @Override
                                public Task<Boolean> get(Task<ValidationResults> antecedent) {

                                    // Invalid fields show the bad-credentials message and give
                                    // false. Valid fields show progress and give true, so the
                                    // session call only starts with progress visible.
                                    return !antecedent.getValue().isValid() ? showBadCredentials.execute(null).continueWith(Boolean.class, Boolean
                                            .valueOf(false)) : showProgress.execute(Boolean.valueOf(true)).continueWith(Boolean.class, Boolean.valueOf(true));
                                }
                            });
                } else {

                    // Third-party sign-in does not use the form fields, so this path only shows
                    // progress and proceeds.
                    task = showProgress.execute(Boolean.valueOf(true)).continueWith(Boolean.class, Boolean.valueOf(true));
                }
            } else {
                task = Task.getCompleted(Boolean.class, Boolean.valueOf(false));
            }

            return task;
        }
    }

    /**
     * Turns the session's sign-in result into UI. Progress is hidden first, then a fault leads to
     * sign-out plus an error message, while a result branches on its type.
     */
    private final class SigninCompletionTaskProvider implements ContinuationTaskProvider<SigninResult, Void> {
        private final boolean isThirdParty;

        public SigninCompletionTaskProvider(boolean isThirdParty) {
            this.isThirdParty = isThirdParty;
        }

        @Override
        public Task<Void> get(Task<SigninResult> antecedent) {
            final Task<Void> task;

            if (antecedent.isFaulted()) {
                // The exception is captured here because the nested continuations declare their
                // own antecedent parameters, which hide this one.
                final Throwable error = antecedent.getException();

                // The steps run in order: hide progress, sign out of the session, then report the
                // captured error and show the generic sign-in error message.
                task = showProgress.execute(Boolean.valueOf(false)).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                    @Override
                    public Task<Void> get(Task<Void> antecedent) {
                        return session.signOut();
                    }
                }).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                    @Override
                    public Task<Void> get(Task<Void> antecedent) {
                        errorHandler.reportError("MySpace Signin Error", error);
                        return errorHandler.showError(R.string.signin_unexpected_error_encountered);
                    }
                });
            } else {
                final SigninResult result = antecedent.getValue();
                task = showProgress.execute(false).continueOnSuccessWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                    @Override
                    public Task<Void> get(Task<Void> antecedent) {
                        final Task<Void> whatToDo;
                        switch (result.getResultType()) {
                            case THIRD_PARTY_ACCOUNT_NOT_SETUP:
                                // A third-party account that is not yet linked sends the user to
                                // sign-up and clears the back stack.
                                whatToDo = navigator.navigateAndTruncateBackstack(NavigationTarget.SIGN_UP);
                                break;
                            case BAD_CREDENTIALS:
                                // Clearing the password makes the user type it again. The change
                                // also fires the field observer, which recomputes signinEnabled
                                // from the username.
                                password.setValue("");
                                whatToDo = showBadCredentials.execute(null);
                                break;
                            case SUCCESS:
                                final SessionDto sessionDto = session.getSession();

                                // The terms are shown only when the session, its passport and that
                                // passport's terms are all present and the latest terms are not
                                // yet accepted. A null anywhere in the chain goes straight to the
                                // stream.
                                if (sessionDto != null
                                        && sessionDto.passport != null
                                        && sessionDto.passport.termsOfService != null
                                        && !policyProvider.hasUserAcceptedLatestTos(sessionDto.passport.termsOfService)) {
                                    whatToDo = showTermsOfService.execute(null);
                                } else {
                                    whatToDo = navigator.navigateAndTruncateBackstack(NavigationTarget.STREAM);
                                }

                                break;
                            default:
                                // Other result types, such as CANCELLED, complete quietly and
                                // leave the user on this screen.
                                whatToDo = Task.getCompleted(Void.class, null);
                                break;
                        }
                        return whatToDo;
                    }
                });
            }

            return task;
        }
    }

    private final class TwitterSigninContinuationTaskProvider implements ContinuationTaskProvider<TwitterWebSigninResultData, SigninResult> {
        @Override
        public Task<SigninResult> get(Task<TwitterWebSigninResultData> antecedent) {
            return session.completeSigninWithTwitter(antecedent.getValue());
        }
    }

    private final class FacebookSigninContinuationTaskProvider implements ContinuationTaskProvider<FacebookSigninResult, SigninResult> {
        @Override
        public Task<SigninResult> get(Task<FacebookSigninResult> antecedent) {
            final FacebookSigninResult facebookResult = antecedent.getValue();
            final Task<SigninResult> facebookSignin;
            // Only a SUCCESS result reaches the session. Any other Facebook outcome becomes a
            // CANCELLED result with a null profile, which the completion step's default branch
            // ignores.
            if (facebookResult.getResultType() == FacebookSigninResultType.SUCCESS) {
                facebookSignin = session.completeSigninWithFacebook(facebookResult.getAccessToken());
            } else {
                facebookSignin = Task.getCompleted(SigninResult.class, new SigninResult() {
                    @Override
                    public SigninResultType getResultType() {
                        return SigninResultType.CANCELLED;
                    }

                    @Override
                    public ProfileDto getProfile() {
                        return null;
                    }
                });
            }

            return facebookSignin;
        }
    }
}
