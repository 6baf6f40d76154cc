package com.soltatro.spacerock.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the app's progress dialogs. The dialogs are returned unshown; callers show and dismiss
 * them.
 */
public final class DialogHelper
{
    private DialogHelper()
    {
    }

    /**
     * A horizontal progress dialog with a running bar and the given message, for work whose
     * length is unknown. It cannot be cancelled by the user.
     *
     * @param context	The activity the dialog belongs to.
     * @param message	The text shown above the bar.
     */
    public static ProgressDialog getHorizontalProgressDialog(Context context, String message)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A horizontal progress dialog that counts encoded frames; callers set its maximum and
     * progress as the encoding goes. It cannot be cancelled by the user.
     *
     * @param context	The activity the dialog belongs to.
     */
    public static ProgressDialog getEncodingProgressDialog(Context context)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(false);
        dialog.setProgress(0);
        dialog.setMessage("Encoding");
        dialog.setCancelable(false);
        return dialog;
    }
}
