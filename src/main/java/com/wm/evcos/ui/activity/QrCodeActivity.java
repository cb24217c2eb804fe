/*
 * Never stays on screen, because initView finishes the activity every time. Only on a fresh start,
 * without isBack, does it first show a toast and open the device-id input page.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.util.ToastUtil;

/**
 * The scan entry of charging (JumpUtil.gotoScanPage). This build has no QR scanner, so the page
 * hands on to the typed entry of the device id. InputDeviceIdActivity comes back here with isBack
 * when the user leaves it; then this page closes too, back to where the scan started.
 */
@Route(path = "/evcos/QrCodeActivity")
public class QrCodeActivity extends BaseNewActivity {

    private boolean isBack;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_qr_code;
    }

    @Override
    protected void initVariable() {
        // Defaults to false, so any start without the extra forwards to the input page.
        isBack = getIntent().getBooleanExtra("isBack", false);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        // A return with isBack true skips both the toast and the navigation, so the page does not
        // loop back into the input page.
        if (!isBack) {
            ToastUtil.showToast(getString(R.string.evcos_scan_hand_on));
            ARouter.getInstance().build("/evcos/InputDeviceIdActivity").navigation();
        }
        // Runs on both paths, so this page never remains in the back stack.
        finish();
    }

    @Override
    protected void httpGetData() {

    }
}
