/*
 * Shows the pre-authorization layout. Its only button hands off to the scan page through JumpUtil,
 * and the title bar's back action just finishes the screen.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;

import com.wm.evcos.util.JumpUtil;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

/**
 * Screen showing the pre-authorization layout with a title bar whose only action is back, which
 * just finishes this screen; its button goes on to charging (the scan entry).
 */
@Route(path = "/evcos/PreAuthOpenActivity")
public class PreAuthOpenActivity extends BaseNewActivity implements View.OnClickListener {

    private final String TAG = "PreAuthOpenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pre_auth_open;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // The right icon is null, so the title bar is set up with only a back action.
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.evcos_pre_auth));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) { return; }
        switch (v.getId()) {
            case R.id.btn_commit:
                clickCommit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Only the commit button is wired; onClick ignores every other id.
        findViewById(R.id.btn_commit).setOnClickListener(this);
        // Slides in from the right while the previous screen stays still.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {

    }


    private void clickCommit() {
        // This method does not call finish itself.
        JumpUtil.gotoScanPage(this);
    }
}
