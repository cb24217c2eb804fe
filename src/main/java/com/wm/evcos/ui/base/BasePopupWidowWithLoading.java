/*
 * Popup window base that owns one lazily created loading dialog for subclasses to show and hide.
 * The dialog is built on the first showDialog call and reused afterwards; later calls only update
 * its hint and show it if it is hidden. closeDialog does nothing before the first show.
 */
package com.wm.evcos.ui.base;

import android.content.Context;
import android.widget.PopupWindow;

import com.wm.getngo.ui.view.Loadingdialog;

public class BasePopupWidowWithLoading extends PopupWindow {

    private Loadingdialog dialog;

    protected Context mContext;

    public BasePopupWidowWithLoading(Context context) {
        super();
        mContext = context;
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new Loadingdialog(mContext);
        } else {
            // On reuse the hint is reset to the fixed default text, since an earlier
            // showDialog(String) may have changed it.
            dialog.setLoadingHintText("加载中...");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog(String hintText) {
        if (dialog == null) {
            dialog = new Loadingdialog(mContext, hintText);
        } else {
            dialog.setLoadingHintText(hintText);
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
