package com.soltatro.spacerock.dialogs;

/**
 * Called only when the user presses the retry button. Closing the dialog calls nothing.
 */
public interface DialogRetryResultHandler
{
    void onRetry();
}
