/*
 * Wraps one lazily created loading dialog per helper, so repeated show calls don't stack dialogs
 * and closing does nothing when none is showing.
 */
package com.wm.evcos.util;

import android.content.Context;

import com.wm.getngo.ui.view.Loadingdialog;

/**
 * loading dialog help
 *
 */
public class LoadingDialogHelp {
    private Loadingdialog dialog;

    public LoadingDialogHelp() {
    }
    public void showDialog(Context context) {
        if (dialog == null) {
            dialog = new Loadingdialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog(Context context, int stringId) {
        showDialog(context, context.getString(stringId));
    }

    /**
     * The dialog is created only once, so the context and message of the first show call stay for
     * later calls, and a later message is ignored.
     */
    public void showDialog(Context context, String msg) {
        if (dialog == null) {
            dialog = new Loadingdialog(context,msg);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
