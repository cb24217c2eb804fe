/*
 * Shows a one-message dialog whose text and confirm label are given at construction and applied
 * when onCreate builds the view. Close and cancel dismiss it. Confirm only forwards to an optional
 * ConfirmListener, so the listener decides whether the dialog closes.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wm.getngo.R;

public class CardActivateSuccessDialog extends Dialog implements View.OnClickListener {

    private String msg;
    private String btnText;
    private ImageView ivClose;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvConfirm;

    private ConfirmListener listener;

    public CardActivateSuccessDialog(Context context, String msg, String btnText) {
        super(context, R.style.CommonDialog);
        this.msg = msg;
        this.btnText = btnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_btn);
        // Back and outside touch can't dismiss it, leaving the three buttons as the only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // msg and btnText are kept from the constructor because these views exist only after
        // setContentView.
        tvMessage.setText(msg);
        tvConfirm.setText(btnText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvConfirm:
                // Confirm never dismisses by itself; with no listener set, tapping it does
                // nothing.
                if (listener != null) {
                    listener.onClick();
                }
                break;
        }
    }

    /**
     * Can be set before or after show, since the field is read only at click time.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onClick();
    }
}
