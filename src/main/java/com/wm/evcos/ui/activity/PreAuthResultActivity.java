/*
 * Shows a success or failure line from the boolean extra and offers two exits. One exit just
 * closes the page; the other opens the pre-auth explanation page through ARouter and then closes
 * this one. Nothing is loaded from the network.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

/**
 * The outcome of opening the Alipay pre-authorisation from the pre-pay sheet of
 * StartChargeActivity (extra "preAuthSuccess"). Going on returns to that page; the pre-auth
 * explanation (PreAuthOpenActivity) is one tap away.
 */
@Route(path = "/evcos/PreAuthResultActivity")
public class PreAuthResultActivity extends BaseNewActivity {

    private boolean mSuccess;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pre_auth_result;
    }

    @Override
    protected void initVariable() {
        // A missing extra reads as false, so the page then shows the failure text.
        mSuccess = getIntent().getBooleanExtra("preAuthSuccess", false);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.evcos_pre_auth));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_result)).setText(mSuccess ? R.string.evcos_pre_auth_success : R.string.evcos_pre_auth_fail);
        // The back-home button only finishes this page and returns to whatever page is beneath it.
        findViewById(R.id.tv_back_home).setOnClickListener(v -> finish());
        findViewById(R.id.tv_view_order).setOnClickListener(v -> {
            // The explanation page opens first and this page finishes after, so the result page is
            // not left in the back stack beneath it.
            ARouter.getInstance().build("/evcos/PreAuthOpenActivity").navigation();
            finish();
        });
    }

    @Override
    protected void httpGetData() {

    }
}
