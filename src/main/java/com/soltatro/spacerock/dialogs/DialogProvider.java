/*
 * Contract for showing errors, toasts and a web login dialog. The login comes in two forms: one
 * reports through WebLoginDialogEventHandler, and the other returns a Task that resolves to the
 * callback Uri.
 */
package com.soltatro.spacerock.dialogs;

import android.net.Uri;

import com.soltatro.android.threading.Task;

public interface DialogProvider
{
    void showError(String message);

    void showRetryableError(String dialogMessage, DialogRetryResultHandler resultHandler);

    void showWebLoginDialog(int titleId, int webViewId, String loginUrl, String callbackUri, WebLoginDialogEventHandler eventHandler);

    void showToast(String message);
    
    void showToast(int messageId);

    Task<Uri> showWebLoginDialog(int titleId, int webViewId, String loginUrl, String callbackUri);
    
    void showNotImplemented();

	

    /**
     * Receives the result of the callback form: onLogin with the matched callback Uri, otherwise
     * onLoginCanceled.
     */
    static interface WebLoginDialogEventHandler
    {
        void onLogin(Uri credentials);

        void onLoginCanceled();
    }
}
