/*
 * Dialog with a fixed frame: a close icon, a title, a replaceable content area and one bottom
 * button. Its setters return the dialog, so calls can be chained before show(). The constructor
 * inflates the layout and looks up the views once. The setters fill those views, and onClick
 * dismisses the dialog from either the close icon or the bottom button; for the bottom button it
 * runs the stored callback first.
 */
package com.wm.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * 约定样式的dialog 定义统一的样式，传入content内容
 *
 * 即刻约车dialog
 */

public class CommonImmediateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private FrameLayout mFlContent;
    private TextView mTvBottomBtn;
    private BottomBtnClickCallback mClickCallback;

    public CommonImmediateDialog(Context context) {
        super(context);
        this.mContext = context;
        setContentView(R.layout.dialog_common_immediate_layout);
        mIvClose = findViewById(R.id.iv_close);
        mTvTitle = findViewById(cn.udesk.R.id.tv_title);
        mFlContent = findViewById(R.id.fl_content);
        mTvBottomBtn = findViewById(R.id.tv_bottom_btn);
        // Listeners are attached only after the lookups above, because both views must already
        // exist.
        setOnLisntener();
    }

    private void setOnLisntener() {
        mIvClose.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);
    }

    public CommonImmediateDialog setTitle(String title) {
        if (mTvTitle != null)
            mTvTitle.setText(title);
        return this;
    }

    /**
     * Removes earlier content so the frame holds only the latest view; repeated calls replace the
     * content rather than stacking it.
     */
    public CommonImmediateDialog setDialogContentView(View contentView) {
        if (mFlContent != null) {
            if (mFlContent.getChildCount() > 0) {
                mFlContent.removeAllViews();
            }
            mFlContent.addView(contentView);
        }
        return this;
    }

    public CommonImmediateDialog setDialogContentView(int layoutId) {
        // A layout id of 0 is ignored and the current content stays; the view is inflated without
        // a parent, so its root layout params are not applied from the frame.
        if (layoutId != 0) {
            View inflate = LayoutInflater.from(getContext()).inflate(layoutId, null);
            if (inflate != null)
                setDialogContentView(inflate);
        }
        return this;
    }

    public CommonImmediateDialog setBottomBtnText(String btnText, BottomBtnClickCallback btnClick) {
        if (mTvBottomBtn != null) mTvBottomBtn.setText(btnText);
        // A null callback keeps whichever callback was set before, so this call cannot clear one.
        if (btnClick != null) {
            this.mClickCallback = btnClick;
        }

        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_bottom_btn:
                // The callback runs before dismiss, while the dialog is still showing; with no
                // callback the button only closes the dialog.
                if (mClickCallback == null) {
                    dismiss();
                } else {
                    mClickCallback.onBtnClick();
                    dismiss();
                }
                break;
        }
    }

    public interface BottomBtnClickCallback {
        void onBtnClick();
    }
}
