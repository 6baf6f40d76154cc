/*
 * Runs the Facebook sign-in flow as two commands for the sign-in screen. The signin command first
 * runs a caller-supplied task that returns a Boolean. If it is true, the command calls
 * facebookProvider.signIn and passes the result through two caller-supplied continuations. If it
 * is false, the command completes with no further work. The handleFacebookActivityResult command
 * passes an activity result on to the same provider and turns the synchronous call into a task.
 * initialize must run before signin executes, because the three provider fields stay null until
 * then.
 */
package com.soltatro.spacerock.signin;

import android.app.Activity;
import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.bindings.activities.ActivityResult;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;
import com.soltatro.spacerock.models.core.SigninResult;
import com.soltatro.spacerock.models.core.facebook.FacebookProvider;
import com.soltatro.spacerock.models.core.facebook.FacebookSigninResult;

public final class FacebookSigninViewModel implements ViewModel
{
    // Property interfaces
    public final Command<Void> signin = new Command<Void>("signin", new CommandLogic<Void>()
    {
        @Override
        public Task<Void> execute(Void parameter)
        {
            // Here we call into the initial sign-in logic provisor, that has to pass the boolean result.
            // This allows the we ignore the upstream workflow and depend only on continuation value.
            return initialSigninTaskProvider.run().<Void> continueWith(Void.class, new ContinuationTaskProvider<Boolean, Void>()
            {
                @Override
                public Task<Void> get(Task<Boolean> antecedent)
                {
                    // The Boolean is unboxed here, so a task that completes with a null value
                    // would throw a NullPointerException at this line.
                    if (antecedent.getValue().booleanValue())
                    {
                        // Runs the chain in this order: Facebook sign-in, then
                        // signinContinuationTaskProvider maps the FacebookSigninResult to a
                        // SigninResult, then signinCompletionTaskProvider finishes with Void. The
                        // last step goes through continueWith rather than continueOnSuccessWith.
                        return facebookProvider.signIn(activity).continueOnSuccessWith(SigninResult.class, signinContinuationTaskProvider).continueWith(
                                Void.class, signinCompletionTaskProvider);
                    }
                    else
                    {
                        // Returns an already-completed task with a null value, so the command ends
                        // at once when the caller's check returns false.
                        return Task.getCompleted(Void.class, null);
                    }
                }
            });
        }
    });

    /**
     * The fragment binds this command to the activity's result event, so the result of the
     * Facebook activity comes back through here to the provider.
     */
    public final Command<ActivityResult> handleFacebookActivityResult = new Command<ActivityResult>("handleFacebookActivityResult", new CommandLogic<ActivityResult>()
    {
        @Override
        public Task<Void> execute(ActivityResult parameter)
        {
            // Builds the task by hand because handleSigninActivityResult is a plain synchronous
            // call.
            TaskCompletionSource<Void> completionSource = TaskCompletionSource.create(Void.class);
            try
            {
                facebookProvider.handleSigninActivityResult(activity, parameter.getRequestCode(), parameter.getResultCode(), parameter.getData());
                completionSource.setValue(null);
            }
            catch (Exception x)
            {
                // An exception is stored on the task rather than thrown, so the caller receives a
                // faulted task instead of a crash inside the command.
                completionSource.setException(x);
            }

            return completionSource.getTask();
        }
    });

    // Dependencies
    private final FacebookProvider facebookProvider;

    private final Activity activity;

    // State fields
    private Func<Task<Boolean>> initialSigninTaskProvider;

    /**
     * Turns the raw Facebook result into the app's SigninResult. It is set only by initialize.
     */
    private ContinuationTaskProvider<FacebookSigninResult, SigninResult> signinContinuationTaskProvider;

    private ContinuationTaskProvider<SigninResult, Void> signinCompletionTaskProvider;

    /**
     * Both dependencies come in through constructor injection. The activity is passed to the
     * provider for both sign-in and result handling.
     */
    @Inject
    public FacebookSigninViewModel(FacebookProvider facebookProvider, Activity activity)
    {
        this.facebookProvider = facebookProvider;
        this.activity = activity;
    }

    /**
     * Initialize.
     * 
     * @param initialSigninTaskProvider
     *            the initial signin task provider
     * @param signinContinuationTaskProvider
     *            the signin continuation task provider
     * @param signinCompletetionTaskProvider
     *            the signin completetion task provider
     */
    public void initialize(Func<Task<Boolean>> initialSigninTaskProvider, ContinuationTaskProvider<FacebookSigninResult, SigninResult> signinContinuationTaskProvider,
            ContinuationTaskProvider<SigninResult, Void> signinCompletetionTaskProvider)
    {
        // The three fields are replaced on every call, so a later call changes what the next
        // signin run does.
        this.initialSigninTaskProvider = initialSigninTaskProvider;
        this.signinContinuationTaskProvider = signinContinuationTaskProvider;
        this.signinCompletionTaskProvider = signinCompletetionTaskProvider;
    }

    @Override
    public void saveState(Bundle state, String prefix)
    {
    }

    @Override
    public void restoreState(Bundle state, String prefix)
    {
    }
}
