/*
 * Shows a static phone-number protection screen. The layout supplies all the content, and the only
 * behavior is a title bar whose left back icon closes the activity.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

/**
 * This route path is the exact string SecurityCenterActivity builds when its phone-number
 * protection row is tapped, so the two must stay identical.
 */
@Route(path = "/netcar/PhoneNumberProtectionActivity")
public class PhoneNumberProtectionActivity extends BaseNewActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_phone_number_protection;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);

        titleBar.setTitle(getString(R.string.text_phone_num_protect));

        titleBar.setOnClickLeftListener(view -> finish());
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void httpGetData() {

    }
}
