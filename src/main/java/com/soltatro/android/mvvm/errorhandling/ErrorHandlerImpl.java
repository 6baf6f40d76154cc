/*
 * Shows error and retry dialogs for the injected activity on the main loop, and logs reported
 * errors with the app version in front. Every requestRetry overload passes on to the ten-argument
 * one, giving 0 for a string id to take its default and null for a missing cancel command. That
 * method checks retryCommand and then builds an AlertDialog whose buttons run the retry or cancel
 * command. showError returns a task that a TaskCompletionSource completes when the dialog is
 * closed, and the app version is cached in a static field that all instances share.
 */
package com.soltatro.android.mvvm.errorhandling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.soltatro.android.BuildConfigProvider;
import com.soltatro.android.Func;
import com.soltatro.android.R;
import com.soltatro.android.mvvm.Executable;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;

import java.util.logging.Level;
import java.util.logging.Logger;

final class ErrorHandlerImpl implements ErrorHandler
{
    private final Activity activity;
    private final Logger log;
    private final BuildConfigProvider buildConfigProvider;
    
    /**
     * An empty string means not looked up yet. Because the field is static, one successful lookup
     * serves every instance for the life of the process.
     */
    private static String appVersion = "";
    
    @Inject
    public ErrorHandlerImpl(Activity activity, Logger log, BuildConfigProvider buildConfigProvider)
    {
        this.activity = activity;
        this.log = log;
        this.buildConfigProvider = buildConfigProvider;
    }
    
    @Override
    public <TRetryParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType, int titleStringId,
        int messageStringId, int retryButtonStringId, int cancelButtonStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam)
    {
        // With null for the cancel type, command and parameter, the negative button only closes
        // the dialog.
        return requestRetry(retryParameterType,
            null,
            titleStringId,
            messageStringId,
            retryButtonStringId,
            cancelButtonStringId,
            retryCommand,
            retryParam,
            null,
            null);
    }
    
    @Override
    public <TRetryParam, TCancelParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType,
        Class<TCancelParam> cancelParameterType, final int titleStringId, final int messageStringId, final int retryButtonStringId,
        final int cancelButtonStringId, final Executable<TRetryParam, Void> retryCommand, final TRetryParam retryParam, final Executable<TCancelParam, Void> cancelCommand, final TCancelParam cancelParam)
    {
        // This is checked on the caller's thread before anything is scheduled, so a bad call fails
        // at once and not later inside the task.
        if (retryCommand == null)
        {
            throw new IllegalArgumentException("The argument retryCommand is required.");
        }
        
        // Show some sort of error display and allow the user to retry the command.
        return Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
            @Override
            public Void run()
            {
                // Each id goes through getId: for example, a titleStringId of 0 selects the
                // default retry title resource, while any other value is used as given.
                int title = getId(titleStringId, R.string.errorhandling_default_retry_dialog_title);
                int message = getId(messageStringId, R.string.errorhandling_default_retry_dialog_message);
                int retryText = getId(retryButtonStringId, R.string.errorhandling_default_retry_button_text);
                int cancelText = getId(cancelButtonStringId, R.string.errorhandling_default_cancel_button_text);
                
                // Built inside the main-loop task because Android dialogs must be created and
                // shown on the UI thread.
                new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(retryText, new DialogInterface.OnClickListener()
                    {
                        // Reruns retryCommand with the same retryParam captured at request time.
                        // Nothing here shows the dialog again, so a further failure needs a new
                        // requestRetry call.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Retry the command.
                            retryCommand.execute(retryParam).surfaceFault();
                        }
                    })
                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener()
                    {
                        // Runs after the button press; the dialog button closes the dialog whether
                        // or not a cancel command exists.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Execute the cancel command if it exists.
                            if (cancelCommand != null)
                            {
                                cancelCommand.execute(cancelParam).surfaceFault();
                            }
                        }
                    }).show();
                
                // The task's result is this return, so the returned task is not tied to which
                // button the user presses.
                return null;
            }
        });
    }
    
    /**
     * 0 is the sentinel for using the default, which works because Android never assigns 0 as a
     * resource id: getId(0, D) gives D and getId(X, D) gives X.
     */
    private int getId(int override, int defaultStringId)
    {
        return override == 0 ? defaultStringId : override;
    }
    
    @Override
    public <TRetryParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType, int titleStringId,
        int messageStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam)
    {
        // 0 for both button ids selects the default retry and cancel texts.
        return requestRetry(retryParameterType, titleStringId, messageStringId, 0, 0, retryCommand, retryParam);
    }
    
    @Override
    public <TRetryParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType, int messageStringId, Executable<TRetryParam, Void> retryCommand,
        TRetryParam retryParam)
    {
        // The title is also 0 here, so only the message differs from the defaults.
        return requestRetry(retryParameterType, 0, messageStringId, 0, 0, retryCommand, retryParam);
    }
    
    @Override
    public <TRetryParam, TCancelParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType,
        Class<TCancelParam> cancelParameterType, int titleStringId, int messageStringId,
        Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam, Executable<TCancelParam, Void> cancelCommand, TCancelParam cancelParam)
    {
        // Keeps the given title and message and passes 0 for both buttons to get the default
        // texts.
        return requestRetry(retryParameterType,
            cancelParameterType,
            titleStringId,
            messageStringId,
            0,
            0,
            retryCommand,
            retryParam,
            cancelCommand,
            cancelParam);
    }
    
    @Override
    public <TRetryParam, TCancelParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType,
        Class<TCancelParam> cancelParameterType, int messageStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam, Executable<TCancelParam, Void> cancelCommand, TCancelParam cancelParam)
    {
        // Everything except the message and the commands falls back to its default.
        return requestRetry(retryParameterType,
            cancelParameterType,
            0,
            messageStringId,
            0,
            0,
            retryCommand,
            retryParam,
            cancelCommand,
            cancelParam);
    }
    
    @Override
    public Task<Void> showError(final int titleStringId, final int messageStringId, final int confirmationButtonStringId)
    {
        // Created on the caller's thread and returned at once, while the dialog is shown later on
        // the main loop.
        final TaskCompletionSource<Void> completionSource = TaskCompletionSource.create(Void.class);
        
        // The task that Task.start returns is discarded; callers wait on the completion source
        // instead, which finishes only when the dialog closes.
        Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
            @Override
            public Void run()
            {
                new AlertDialog.Builder(activity)
                    .setTitle(getId(titleStringId, R.string.errorhandling_default_error_dialog_title))
                    .setMessage(getId(messageStringId, R.string.errorhandling_default_error_dialog_message))
                    .setNeutralButton(getId(confirmationButtonStringId,
                        R.string.errorhandling_default_error_dialog_confirmation_button_text),
                        new DialogInterface.OnClickListener()
                        {
                            // Clicking a dialog button dismisses the dialog without cancelling it,
                            // so this listener and the cancel listener never both complete the
                            // task for one close.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Complete the task.
                                completionSource.setValue(null);
                            }
                        })
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        // Covers closing without the button, such as the back key, so the caller's
                        // task still completes.
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            // Complete the task.
                            completionSource.setValue(null);
                        }
                    })
                    .show();
                
                return null;
            }
        });
        
        return completionSource.getTask();
    }
    
    @Override
    public Task<Void> showError(int messageStringId)
    {
        // 0 for the title and the button selects the default error title and confirmation text.
        return showError(0, messageStringId, 0);
    }
    
    @Override
    public void reportError(String message, Throwable t)
    {
        // For example, version "1.2" and message "Load failed" log as "App version: 1.2 Load
        // failed", with the throwable attached.
        log.log(Level.SEVERE, String.format("App version: %1$s %2$s", getAppVersion(), message), t);
    }
    
    private String getAppVersion()
    {
        // A lookup runs when the cached value is null, or when it is empty and an activity is
        // available; with an empty cache and no activity, the empty string is returned.
        if (appVersion == null || (appVersion.equals("") && activity != null))
        {
            final PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null)
            {
                try
                {
                    // Flags 0 ask for basic package info only, which is enough for versionName.
                    PackageInfo info = packageManager.getPackageInfo(activity.getPackageName(), 0);
                    // versionName can be null, in which case the null check above makes the next
                    // report try the lookup again.
                    appVersion = info.versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // The failure is only logged: appVersion stays empty, the message goes out
                    // without a version, and the next report tries again.
                    log.log(Level.SEVERE, "Unable to get package information when reporting exceptions", e);
                }
            }
        }
        
        return appVersion;
    }
}
