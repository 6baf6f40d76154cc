package com.soltatro.spacerock.policy;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.core.Session;
import com.soltatro.spacerock.models.policy.PolicyProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

/**
 * View model of the terms of service prompt shown after sign-in. Accepting goes on to the stream
 * the way a sign-in does; declining signs out and closes the prompt.
 */
public class TermsOfServiceViewModel implements ViewModel {
    private final PolicyProvider policyProvider;
    private final Session session;
    private final Navigator navigator;
    private final ErrorHandler errorHandler;

    public final ViewAction<Void, Void> close = new ViewAction<Void, Void>(Void.class, Void.class, "close");

    /**
     * Only a confirmed acceptance leads to the stream. A refusal from the server or a fault shows
     * an error and leaves the prompt open, so the user can choose again.
     */
    public final Command<Void> accept = new Command<Void>("accept", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            return policyProvider.acceptTermsOfService().continueWith(Void.class, new ContinuationTaskProvider<Boolean, Void>() {
                @Override
                public Task<Void> get(Task<Boolean> antecedent) {
                    if (antecedent.isFaulted()) {
                        errorHandler.reportError("Terms of service acceptance error", antecedent.getException());
                    } else if (Boolean.TRUE.equals(antecedent.getValue())) {
                        // Same as a sign-in without the prompt: Back does not return to sign-in.
                        return navigator.navigateAndTruncateBackstack(NavigationTarget.STREAM);
                    }
                    return errorHandler.showError(R.string.signin_unexpected_error_encountered);
                }
            });
        }
    });

    /**
     * The prompt closes once sign-out has finished, whether or not it succeeded.
     */
    public final Command<Void> decline = new Command<Void>("decline", new CommandLogic<Void>() {
        @Override
        public Task<Void> execute(Void param) {
            return session.signOut().continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                @Override
                public Task<Void> get(Task<Void> antecedent) {
                    return close.execute(null);
                }
            });
        }
    });

    @Inject
    public TermsOfServiceViewModel(PolicyProvider policyProvider, Session session, Navigator navigator, ErrorHandler errorHandler) {
        this.policyProvider = policyProvider;
        this.session = session;
        this.navigator = navigator;
        this.errorHandler = errorHandler;
    }

    @Override
    public void saveState(Bundle bundle, String key) {}

    @Override
    public void restoreState(Bundle bundle, String key) {}
}
