/*
 * Shows the guide layout as a dialog stretched over the whole window, and any tap on its root
 * closes it.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wm.getngo.R;

/**
 * Full-screen first-use guide of the charging map (it points at route planning); a tap anywhere
 * closes it.
 */
public class GuidePopupWindow extends Dialog {

    public GuidePopupWindow(Activity activity) {
        super(activity, R.style.CommonDialog);
        setContentView(R.layout.wm_popup_guide);
        // Setting the window attributes to MATCH_PARENT makes the guide cover the screen, whatever
        // size the content would wrap to.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        findViewById(R.id.ll_guide).setOnClickListener(v -> dismiss());
    }
}
