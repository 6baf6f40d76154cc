/*
 * Links a Facebook or Twitter account, chosen by name in a navigation parameter, and then
 * navigates to that parameter's redirect target. The navigation logic delivers the parameter
 * through setThirdPartyConnectParam, which validates it; onResume then starts the flow when
 * navigator.completeNavigation() returns true. Each flow re-initializes the injected service view
 * model with this activity's own initial, connect and completion steps, then executes its signin
 * command. Faults are reported through the error handler, and every activity result is passed on
 * to the Facebook view model.
 */
package com.soltatro.spacerock.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.bindings.activities.ActivityResult;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.NetworkUtils;
import com.soltatro.spacerock.models.core.SigninResult;
import com.soltatro.spacerock.models.core.SigninResultType;
import com.soltatro.spacerock.models.core.ThirdPartyConnectNavigationParameter;
import com.soltatro.spacerock.models.core.facebook.FacebookProvider;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResultType;
import com.soltatro.spacerock.models.core.twitter.TwitterProvider;
import com.soltatro.spacerock.models.core.twitter.TwitterWebSigninResultData;
import com.soltatro.spacerock.models.profiles.ProfileDto;
import com.soltatro.spacerock.navigation.Navigator;

import roboguice.activity.RoboActivity;

public class ThirdPartyConnectActivity extends RoboActivity {
    /**
     * These names are matched case-insensitively against thirdPartyName, so "Facebook" and
     * "TWITTER" both match.
     */
    private static final String Twitter = "twitter";
    private static final String Facebook = "facebook";

    @Inject
    private NetworkUtils networkUtils;

    @Inject
    private TwitterProvider twitterProvider;

    @Inject
    private FacebookProvider facebookProvider;

    @Inject
    private ErrorHandler errorhandler;

    @Inject
    private Navigator navigator;

    @Inject
    private FacebookSigninViewModel facebookSigninViewModel;

    @Inject
    private TwitterSigninViewModel twitterSigninViewModel;

    /**
     * Set by the navigation logic before onResume reads it; it holds the service name and the
     * redirect target.
     */
    private ThirdPartyConnectNavigationParameter navigationParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connect flow starts only when completeNavigation returns true.
        if (navigator.completeNavigation())
            initiateThirdPartyConnect(navigationParam.thirdPartyName);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is wrapped and handed to the Facebook
        // view model, and surfaceFault is called on the returned task.
        facebookSigninViewModel.handleFacebookActivityResult.execute(new ActivityResult() {
            @Override
            public int getResultCode() {
                return resultCode;
            }

            @Override
            public int getRequestCode() {
                return requestCode;
            }

            @Override
            public Intent getData() {
                return data;
            }
        }).surfaceFault();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void setThirdPartyConnectParam(ThirdPartyConnectNavigationParameter param) {
        navigationParam = param;
        ValidateNavigationParam();
    }

    private void ValidateNavigationParam() {
        // Rejects a null parameter and a null or empty service name. A name made only of spaces
        // passes this check.
        if (navigationParam == null || navigationParam.thirdPartyName == null
                || navigationParam.thirdPartyName.isEmpty())
            throw new IllegalArgumentException("Invalid/incomplete navigation params");
    }

    private void initiateThirdPartyConnect(String thirdPartyName) {
        // A name that matches neither service starts no flow.
        if (thirdPartyName.equalsIgnoreCase(Facebook)) {
            initiateFacebookConnect();
        } else if (thirdPartyName.equalsIgnoreCase(Twitter)) {
            initiateTwitterConnect();
        }
    }

    private void initiateFacebookConnect() {
        // The view model's steps are replaced before signin runs, so its command uses the connect
        // steps rather than the sign-in screen's steps.
        this.facebookSigninViewModel.initialize(new ThirdPartySigninInitializationTaskProvider(), new FacebookConnectTaskProvider(),
                new ThirdPartySigninCompletionTaskProvider());
        this.facebookSigninViewModel.signin.execute(null).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
            public Task<Void> get(Task<Void> antecedent) {
                return HandleException("Unable to connect to facebook", antecedent.getException());
            }
        });
    }

    private void initiateTwitterConnect() {
        this.twitterSigninViewModel.initialize(new ThirdPartySigninInitializationTaskProvider(), new TwitterConnectTaskProvider(),
                new ThirdPartySigninCompletionTaskProvider());
        this.twitterSigninViewModel.signin.execute(null).continueOnFaultWith(new ContinuationTaskProvider<Void, Void>() {
            public Task<Void> get(Task<Void> antecedent) {
                return HandleException("Unable to connect to twitter", antecedent.getException());
            }
        });

    }

    /**
     * Reports the error with the given log message, then returns the error handler's showError
     * task as the result of the fault continuation.
     */
    private Task<Void> HandleException(String errorLogMessage, Throwable e) {
        errorhandler.reportError(errorLogMessage, e);
        return errorhandler.showError(0);
    }

    /**
     * Builds a new CANCELLED result with a null profile on each call; the connect steps use it for
     * failed or abandoned connects.
     */
    private SigninResult GetFailedSigninResult() {
        return new SigninResult() {
            @Override
            public SigninResultType getResultType() {
                return SigninResultType.CANCELLED;
            }

            @Override
            public ProfileDto getProfile() {
                return null;
            }
        };
    }

    private SigninResult GetSuccessSigninResult() {
        return new SigninResult() {
            @Override
            public SigninResultType getResultType() {
                return SigninResultType.SUCCESS;
            }

            @Override
            public ProfileDto getProfile() {
                return null;
            }
        };
    }

    private final class ThirdPartySigninInitializationTaskProvider implements Func<Task<Boolean>> {

        @Override
        public Task<Boolean> run() {
            // Turns the network check into the gate value without showing progress or validating
            // anything.
            if (networkUtils.showToastIfNotConnected()) {
                return Task.getCompleted(Boolean.class, Boolean.valueOf(true));
            } else {
                return Task.getCompleted(Boolean.class, Boolean.valueOf(false));
            }
        }
    }

    private final class ThirdPartySigninCompletionTaskProvider implements ContinuationTaskProvider<SigninResult, Void> {

        @Override
        public Task<Void> get(Task<SigninResult> antecedent) {
            final Task<Void> whatToDo;
            if (antecedent.isFaulted()) {
                final Throwable error = antecedent.getException();
                errorhandler.reportError("Unable to signin/connect thirdparty & Myspace accounts", error);

                whatToDo = errorhandler.showError(R.string.signin_unexpected_error_encountered);
            } else {
                final SigninResult signinResult = antecedent.getValue();
                // The switch has only a default branch, so every non-faulted result, including
                // CANCELLED, navigates to redirectTarget.
                switch (signinResult.getResultType()) {
                    default:
                        whatToDo = navigator.navigateAndTruncateBackstack(navigationParam.redirectTarget);
                        break;
                }
            }

            return whatToDo;
        }
    }

    private final class FacebookConnectTaskProvider implements ContinuationTaskProvider<FacebookSigninResult, SigninResult> {
        @Override
        public Task<SigninResult> get(Task<FacebookSigninResult> antecedent) {
            final FacebookSigninResult facebookSigninResult = antecedent.getValue();
            final Task<SigninResult> thirdPartyTask;
            if (facebookSigninResult.getResultType() == FacebookSigninResultType.SUCCESS) {
                // On a successful Facebook login the access token is sent to the connect call, and
                // ConnectContinuationLogic maps its outcome on the current thread.
                thirdPartyTask = facebookProvider.connectWithMySpaceAccount(facebookSigninResult.getAccessToken()).continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, SigninResult.class, new ConnectContinuationLogic());
            } else {
                thirdPartyTask = Task.getCompleted(SigninResult.class, GetFailedSigninResult());
            }
            return thirdPartyTask;
        }
    }

    private final class TwitterConnectTaskProvider implements ContinuationTaskProvider<TwitterWebSigninResultData, SigninResult> {
        @Override
        public Task<SigninResult> get(Task<TwitterWebSigninResultData> antecedent) {
            final TwitterWebSigninResultData webSigninResultData = antecedent.getValue();
            final Task<SigninResult> thirdPartyTask;
            // Missing data, a missing access token or a missing token secret gives a CANCELLED
            // result without calling the Twitter provider.
            if (webSigninResultData == null || webSigninResultData.getAccessToken() == null || webSigninResultData.getTokenSecret() == null) {
                thirdPartyTask = Task.getCompleted(SigninResult.class, GetFailedSigninResult());
            } else {
                thirdPartyTask = twitterProvider.connectWithMySpaceAccount(
                        webSigninResultData.getAccessToken(), webSigninResultData.getTokenSecret())
                        .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, SigninResult.class, new ConnectContinuationLogic());
            }
            return thirdPartyTask;
        }
    }

    private final class ConnectContinuationLogic implements ContinuationLogic<Boolean, SigninResult> {
        @Override
        public SigninResult run(Task<Boolean> antecedent) {
            // Only the fault state decides the outcome. The connect task's Boolean value is never
            // read, so a completed false still maps to SUCCESS.
            if (antecedent.isFaulted()) {
                return GetFailedSigninResult();
            } else {
                return GetSuccessSigninResult();
            }
        }
    }
}
