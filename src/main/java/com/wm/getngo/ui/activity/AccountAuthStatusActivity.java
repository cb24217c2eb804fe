/*
 * Shows one screen whose title, message and button depend on the "page" extra stored by
 * initVariable, which must run before initView reads it. Any value other than "fail" or
 * "underway", including a missing extra, falls to the submitted-success text. The fail button
 * routes to the re-authentication page and closes this one; the other buttons just close. No
 * request is made, so httpGetData stays empty.
 */
package com.wm.getngo.ui.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

/**
 * Result of the identity check, by the extra "page": "success" (photos just submitted),
 * "underway" (being checked) or "fail" (rejected; leads to AccountAuthFailActivity, which asks
 * again for the rejected photos).
 */
@Route(path = "/getngo/AccountAuthStatusActivity")
public class AccountAuthStatusActivity extends BaseNewActivity {

    private String mPage;

    @Override
    protected void initVariable() {
        mPage = getIntent().getStringExtra("page");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth_status;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_auth_info));
        // The back arrow only finishes, which returns to whatever screen started this one.
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_status_title);
        TextView tvContent = findViewById(R.id.tv_status_content);
        TextView tvButton = findViewById(R.id.tv_status_btn);
        // Putting the constant first in equals keeps a null extra from throwing and sends it to
        // the else branch.
        if ("fail".equals(mPage)) {
            tvTitle.setText("审核未通过");
            tvContent.setText("您的证件未通过审核，请按要求重新拍摄");
            tvButton.setText("重新认证");
            tvButton.setOnClickListener(v -> arouterGoAndFinish("/getngo/AccountAuthFailActivity"));
        } else if ("underway".equals(mPage)) {
            tvTitle.setText("审核中");
            tvContent.setText("您的证件正在审核中，请耐心等待");
            tvButton.setText(getString(R.string.wm_know));
            tvButton.setOnClickListener(v -> finish());
        } else {
            tvTitle.setText("提交成功");
            tvContent.setText("您的证件已提交，我们将尽快完成审核");
            tvButton.setText(getString(R.string.wm_know));
            tvButton.setOnClickListener(v -> finish());
        }
    }

    /**
     * Nothing to load, because all content comes from the extra.
     */
    @Override
    protected void httpGetData() {
    }
}
