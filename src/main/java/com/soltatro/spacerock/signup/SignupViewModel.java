/*
 * View model for the signup choice screen, exposing four commands. Two of them hand off to the
 * Facebook and Twitter child view models to start a third-party sign-in. The other two ask the
 * Navigator for the email signup screen or the sign-in screen. Each command's logic returns the
 * Task from the call it delegates to, so a caller can wait for the sign-in or navigation to
 * finish.
 */
package com.soltatro.spacerock.signup;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

final class SignupViewModel implements ViewModel {

    private final Navigator navigator;

    public final FacebookSignupViewModel facebookSignupViewModel;
    public final TwitterSignupViewModel twitterSignupViewModel;

    /**
     * The anonymous logic reads facebookSignupViewModel when executed, not when built, so the
     * field is already set when a command runs, even though this initializer runs before the
     * constructor body.
     */
    public final Command<Void> navigateToFacebook = new Command<Void>("navigateToFacebook",
        new CommandLogic<Void>() {

            @Override
            public Task<Void> execute(Void parameter) {
                return facebookSignupViewModel.initiateFacebookSignin();
            }
        }
    );

    public final Command<Void> navigateToTwitter = new Command<Void>("navigateToTwitter",
        new CommandLogic<Void>() {

            @Override
            public Task<Void> execute(Void parameter) {
                return twitterSignupViewModel.initiateTwitterSignin();
            }
        }
    );

    public final Command<Void> navigateToNative = new Command<Void>("navigateToNative",
        new CommandLogic<Void>() {

            @Override
            public Task<Void> execute(Void parameter) {
                return navigator.navigate(NavigationTarget.EMAIL_SIGNUP);
            }
        }
    );

    public final Command<Void> navigateToSignin = new Command<Void>("navigateToSignin",
        new CommandLogic<Void>() {

            @Override
            public Task<Void> execute(Void parameter) {
                return navigator.navigate(NavigationTarget.SIGN_IN);
            }
        }
    );

    @Inject
    public SignupViewModel(Navigator navigator, FacebookSignupViewModel facebookSignupViewModel,
                           TwitterSignupViewModel twitterSignupViewModel) {
        this.navigator = navigator;
        this.facebookSignupViewModel = facebookSignupViewModel;
        this.twitterSignupViewModel = twitterSignupViewModel;
    }

    @Override
    public void saveState(Bundle savedInstanceState, String viewModelName) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState, String viewModelName) {

    }
}
