/*
 * A pop-up that sizes its content frame from the screen width in the constructor, then lets
 * callers add a view into the frame and set the frame's height.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.view.dialog.util.ScreenUtil;

/**
 * Pop-up advert holder: a content frame 74.4 % of the screen wide with a close icon below it.
 * Outside taps do not close it; the close icon and the back key do.
 */
public class WMCommonAdDialog extends Dialog {

    private final FrameLayout mFlContent;

    public WMCommonAdDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.wm_dialog_common_ad);
        mFlContent = (FrameLayout) findViewById(R.id.fl_ad_content);
        // The frame's parent must be a LinearLayout for this cast to work. For example, 0.744 of a
        // 1080 px screen gives 803 px once the cast drops the fraction.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
        params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.744f);
        mFlContent.setLayoutParams(params);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(false);
    }

    public void addContentView(View view) {
        // Each call adds another child that fills the frame. Earlier children are not removed, so
        // later views stack on top of them.
        mFlContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Height of the content frame in pixels.
     */
    public void setLayoutHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
        params.height = height;
        mFlContent.setLayoutParams(params);
    }
}
