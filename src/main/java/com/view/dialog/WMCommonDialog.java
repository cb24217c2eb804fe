/*
 * Finds its views once in the constructor and wires two defaults: the close icon dismisses, and
 * the main button dismisses and then calls the stored OnBtnClickListener. The setters then change
 * texts and can replace those defaults.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Card dialog with a title, a content text, one main button, an optional cancel button and a
 * close icon. A button given a View.OnClickListener only calls it (the caller closes the dialog);
 * the OnBtnClickListener of the main button is called after the dialog is dismissed.
 */
public class WMCommonDialog extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mTvBtn;
    private final TextView mTvCancel;
    private final ImageView mIvClose;
    /**
     * Read at click time, so it may be set before or after the dialog is shown; null means the
     * button only dismisses.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public WMCommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.wm_dialog_common);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvBtn = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(v -> dismiss());
        mTvBtn.setOnClickListener(v -> {
            // Dismissing first means the listener runs with this dialog already closed.
            dismiss();
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onWmDialogBtnClickListener(v);
            }
        });
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setContentText(String content) {
        mTvContent.setText(content);
    }

    public void setContentText(SpannableString content) {
        mTvContent.setText(content);
    }

    public void setBtnText(String text) {
        mTvBtn.setText(text);
    }

    public void setBtnText(String text, View.OnClickListener listener) {
        mTvBtn.setText(text);
        // Replaces the default handler, so after this call the OnBtnClickListener is no longer
        // called; a null listener gives a plain dismiss.
        mTvBtn.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    public void setCancelBtnText(String text, View.OnClickListener listener) {
        mTvCancel.setText(text);
        // The cancel button is made visible here, and this is the only place that shows it.
        mTvCancel.setVisibility(View.VISIBLE);
        mTvCancel.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    public void setShowClose(boolean isShowClose) {
        // GONE rather than INVISIBLE, so the icon's space is freed as well.
        mIvClose.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    public interface OnBtnClickListener {
        void onWmDialogBtnClickListener(View view);
    }
}
