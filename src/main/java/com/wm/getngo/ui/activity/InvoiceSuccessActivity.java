/*
 * Confirms that an invoice was submitted. It offers two ways on: continue to the invoice list with
 * type 3, or go to the order list. The system back key and the title's back-home link both take
 * the order-list route instead of simply closing this screen.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

@Route(path = "/getngo/InvoiceSuccessActivity")
public class InvoiceSuccessActivity extends BaseNewActivity implements View.OnClickListener {

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // Neither left nor right icon is set; the back-home text and its click handler take the
        // left icon's place.
        titleBar.init(null, null);
        titleBar.setTitle(getString(R.string.wm_commit_success));
        titleBar.setBackText(getString(R.string.wm_back_order));
        titleBar.setBackHomeOnClick(this);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_invoice_success;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_continue).setOnClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just finishes this screen. FLAG_ACTIVITY_CLEAR_TOP
        // returns to an existing order list in the task and drops the screens above it.
        ARouter.getInstance().build("/auth/OrderListActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                Bundle bundle = new Bundle();
                // Type 3 is the same value InvoiceSelectTypeActivity sends for the evcos category.
                bundle.putInt("type", 3);
                ARouter.getInstance().build("/getngo/InvoiceListActivity").with(bundle).navigation();
                break;
            case R.id.tv_title_back_home:
                onBackPressed();
                break;
        }
    }
}
