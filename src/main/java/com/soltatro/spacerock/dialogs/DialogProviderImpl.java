/*
 * Implements DialogProvider on top of the injected Activity, which every dialog and toast is built
 * against. Most methods check their arguments on the caller's thread and then hand the UI work to
 * Task.start with ExecutionLocale.MAIN_LOOP. showRetryableError and the callback form of
 * showWebLoginDialog instead build their dialog directly on the calling thread. Both login forms
 * show a WebLoginDialog and decide at dismissal whether its captured Uri starts with the callback
 * prefix.
 */
package com.soltatro.spacerock.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.soltatro.android.Func;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.android.threading.TaskCompletionSource;
import com.soltatro.spacerock.R;

import roboguice.inject.ContextSingleton;

@ContextSingleton
final class DialogProviderImpl implements DialogProvider
{
    private final Activity activity;
    private final TypefaceProvider typefaceProvider;

    @Inject
    public DialogProviderImpl(Activity activity, TypefaceProvider typefaceProvider)
    {
        this.activity = activity;
        this.typefaceProvider = typefaceProvider;
    }

    @Override
    public final void showError(final String message)
    {
        // The check runs before scheduling, so a null message fails at the call site rather than
        // later inside the posted task.
        if (message == null)
        {
            throw new IllegalArgumentException("The argument message is required.");
        }

        Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
            @Override
            public final Void run()
            {
                new AlertDialog.Builder(activity).setMessage(message).show();
                return null;
            }
        });
    }

    @Override
    public final void showRetryableError(final String message, final DialogRetryResultHandler resultHandler)
    {
        if (message == null)
        {
            throw new IllegalArgumentException("The argument message is required.");
        }

        if (resultHandler == null)
        {
            throw new IllegalArgumentException("The argument resultHandler is required.");
        }

        // Retry calls resultHandler.onRetry. Close has an empty listener, so it only dismisses
        // through AlertDialog's default button handling and the handler is never told.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_retry_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        resultHandler.onRetry();
                    }
                })
                .setNegativeButton(R.string.dialog_close_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();
    }

    @Override
    public void showWebLoginDialog(final int titleId, final int layoutId, final String loginUrl, final String callbackUrlPrefix, final WebLoginDialogEventHandler eventHandler)
    {
        if (loginUrl == null)
        {
            throw new IllegalArgumentException("The argument loginUrl is null.");
        }

        if (eventHandler == null)
        {
            throw new IllegalArgumentException("The argument eventHandler is null.");
        }

        final WebLoginDialog dialog = new WebLoginDialog(activity, titleId, layoutId, loginUrl, callbackUrlPrefix);
        dialog.show();

        // On any dismissal the captured Uri must be non-null and start with callbackUrlPrefix to
        // count as a login. Dismissing before the callback URL loads therefore reports
        // onLoginCanceled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                Uri returnData = dialog.getReturnData();

                if ((returnData != null) && (returnData.toString().startsWith(callbackUrlPrefix)))
                {
                    eventHandler.onLogin(dialog.getReturnData());
                }
                else
                {
                    eventHandler.onLoginCanceled();
                }
            }
        });
    }

    @Override
    public Task<Uri> showWebLoginDialog(final int titleId, final int layoutId, final String loginUrl, final String callbackUrlPrefix)
    {
        if (loginUrl == null)
        {
            throw new IllegalArgumentException("The argument loginUrl is null.");
        }

        // The task is returned at once, before the dialog exists. It completes only when the
        // dialog is dismissed, with the callback Uri or with null for a cancel, so callers must
        // treat null as a cancelled login.
        final TaskCompletionSource<Uri> completionSource = TaskCompletionSource.create(Uri.class);

        Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
            @Override
            public Void run()
            {
                final WebLoginDialog dialog = new WebLoginDialog(activity, titleId, layoutId, loginUrl, callbackUrlPrefix);
                dialog.show();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        Uri returnData = dialog.getReturnData();
                        if ((returnData != null) && (returnData.toString().startsWith(callbackUrlPrefix)))
                        {
                            completionSource.setValue(returnData);
                        }
                        else
                        {
                            completionSource.setValue(null);
                        }
                    }
                });

                return null;
            }
        });

        return completionSource.getTask();
    }
 
	@Override
    public void showNotImplemented()
    {
    	Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
    		@Override
    		public final Void run()
    		{
    			// Uses a fixed English text and the stock toast layout, unlike showToast, which
    			// uses the custom layout.
    			final Toast toast = Toast.makeText(activity, "Not Implemented", Toast.LENGTH_SHORT);
    			toast.show();
    			
    			return null;
    		}
        });
    }
	
	@Override
	public void showToast(final String message)
	{
		Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>()
        {
            @Override
            public final Void run()
            {
            	// Builds a custom toast from R.layout.toast_layout instead of Toast.makeText, so
            	// the message can use the Light.ttf typeface and be centred on screen.
            	View toastLayout=activity.getLayoutInflater().inflate(R.layout.toast_layout, null, false);
            	
            	Typeface typeface = typefaceProvider.getTypeface("Light.ttf");
            	TextView toastText=(TextView)toastLayout.findViewById(R.id.toast_text);
            	toastText.setText(message);
            	toastText.setTypeface(typeface);
            	
    			Toast toast = new Toast(activity.getApplicationContext());
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.setView(toastLayout);
    			toast.show();
    			
    			return null;
            }
        });
		
	}

	@Override
	public void showToast(int messageId) {
		// Resolves the string resource on the caller's thread, then hands the text to the String
		// overload for scheduled display.
		final String message = activity.getResources().getString(messageId);
		showToast(message);
	}
}
