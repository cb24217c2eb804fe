/*
 * Shows a fixed tip layout that cannot be cancelled. The caller fills in the text and supplies the
 * only way out through the confirm listener.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * Notice dialog with a scrolling text and one confirm button; only the button closes it, through
 * the listener the caller sets.
 */
public class WMTipDialog extends Dialog {

    private final TextView tvContent;
    private final TextView tvConfirm;

    public WMTipDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.wm_dialog_tip);
        // The back key and outside touches are ignored, so a confirm listener that never calls
        // dismiss leaves the dialog open.
        setCancelable(false);
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public void setContentText(String content) {
        tvContent.setText(content);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }
}
