/*
 * Shows modal dialogs with fixed cancel behaviour. Each method builds, configures, shows and
 * returns the dialog, so callers can dismiss it later.
 */
package jalveno.bodykey.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {
    /**
     * Neither the back key nor an outside touch closes this alert, so it can close only through
     * its buttons. A button is added only when both its text and its listener are non-null; with
     * neither pair supplied the alert has no way to close. -1 and -2 are
     * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
     */
    public static Dialog showAlert(CharSequence title, CharSequence message, Context context, CharSequence positiveText, CharSequence negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if ((positiveListener != null) && (positiveText != null)) {
            alertDialog.setButton(-1, positiveText, positiveListener);
        }
        if ((negativeListener != null) && (negativeText != null)) {
            alertDialog.setButton(-2, negativeText, negativeListener);
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The back key cancels this dialog and triggers cancelListener, but an outside touch does not.
     */
    public static ProgressDialog showProgress(CharSequence title, CharSequence message, Context context, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }
}
