/*
 * A loading dialog that cannot be closed by touching outside it, with its content view inflated
 * once in init and an optional hint text pushed into the tv_hint label either at construction or
 * later through setLoadingHintText.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wm.getngo.R;

public class Loadingdialog extends Dialog {


    private TextView tvHint;


    public Loadingdialog(Context context) {
        super(context, R.style.ProgressDialog);
        init();
    }

    public Loadingdialog(Context context, String hint) {
        super(context, R.style.ProgressDialog);
        init();
        // Runs after init, so tvHint is already bound when the hint is applied.
        setLoadingHintText(hint);
    }


    private void init() {
        setCanceledOnTouchOutside(false);

        View constructView = LayoutInflater.from(getContext()).inflate(R.layout.wm_layout_loading_dialog, null);
        tvHint = constructView.findViewById(R.id.tv_hint);
        setContentView(constructView);
    }

    public void setLoadingHintText(String hint) {
        // Guards against a layout without tv_hint, in which case the hint is silently dropped.
        if (tvHint == null) return;
        tvHint.setText(hint);
    }
}
