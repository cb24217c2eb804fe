/*
 * Shows a modal consent dialog for the user agreement and the privacy agreement. The body text
 * comes from a string resource in which the two agreement titles are colored and made tappable,
 * each opening BaseWebActivity with its own title and H5 URL. The cancel and confirm buttons only
 * forward to a PrivacyStatementCallback set through setPrivacyCallback. The dialog does not
 * dismiss itself, so the callback decides what happens next.
 */
package com.wm.getngo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.ui.base.BaseWebActivity;

public class PrivacyStatementDialog extends Dialog implements View.OnClickListener {


    /**
     * Kept for resource lookups and for starting the agreement activity from the span clicks.
     */
    private Context context;

    private PrivacyStatementCallback mCallback;
    private TextView mTvPRivacyInfo;

    public PrivacyStatementDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_statement_dialog);
        // The back key and outside touches cannot close the dialog, so the user has to answer
        // through one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        mTvPRivacyInfo = findViewById(R.id.tv_privacy_info);
        String sequenceOne = context.getResources().getString(R.string.wm_privacy_data);
        // Both phrases must be present in wm_privacy_data and not at index 0; otherwise the span
        // starts computed below are negative and setSpan throws.
        int first = sequenceOne.indexOf("用户协议");
        int second = sequenceOne.indexOf("隐私协议");
        SpannableStringBuilder style = new SpannableStringBuilder(sequenceOne);
        int color = context.getResources().getColor(R.color.getngo_40a9ff);
        // The range first-1 to first+5 covers the four-character phrase plus one character on each
        // side; e.g. a phrase at index 10 gives the span 9..15, which is indices 9 through 14.
        style.setSpan(new ForegroundColorSpan(color), first - 1, first + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color), second - 1, second + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        mTvPRivacyInfo.setMovementMethod(LinkMovementMethod.getInstance());

        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BaseWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", H5Config.H5_USER_RULE_URL);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the color from the ForegroundColorSpan while dropping the default link
                // underline.
                ds.setUnderlineText(false);
            }
        }, first - 1, first + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BaseWebActivity.class);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", H5Config.H5_USER_PRIVACY_URL);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, second - 1, second + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is set only after all four spans are attached to the builder.
        mTvPRivacyInfo.setText(style);

    }

    public void setPrivacyCallback(PrivacyStatementCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel://取消
                // The callback is optional; with none set, both buttons do nothing.
                if (mCallback != null)
                    mCallback.onPrivacyCancel();
                break;
            case R.id.tv_confirm://同意
                if (mCallback != null)
                    mCallback.onPrivacyConfirm();
                break;
        }

    }

    public interface PrivacyStatementCallback {
        /**
         * 同意隐私和服务协议
         */
        void onPrivacyConfirm();

        /**
         * 拒绝同意
         */
        void onPrivacyCancel();
    }
}
