/*
 * A notice dialog built from wm_unlock_dialog that ignores outside touches and closes through its
 * tv_know button or the back key.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wm.getngo.R;

public class UnLockDialog extends Dialog {


    private TextView tvKnow;

    public UnLockDialog(Context context) {
        super(context, R.style.CommonDialog);
        init();
    }

    public UnLockDialog(Context context, String hint) {

        super(context, R.style.CommonDialog);
        init();
    }


    private void init() {
        setCanceledOnTouchOutside(false);

        View constructView = LayoutInflater.from(getContext()).inflate(R.layout.wm_unlock_dialog, null);
        tvKnow = constructView.findViewById(R.id.tv_know);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses rather than cancels, so no cancel listener fires from this tap.
                dismiss();
            }
        });
        setContentView(constructView);
    }

}
