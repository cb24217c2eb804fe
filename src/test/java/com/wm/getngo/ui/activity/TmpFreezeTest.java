package com.wm.getngo.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.wm.getngo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TmpFreezeTest extends AccountTest {
    @Test
    public void freeze() {
        signIn("0");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        AccountDepositActivity deposit = open("/getngo/AccountDepositActivity", AccountDepositActivity.class);
        click(deposit, R.id.btn_alipay_auth);
        click(deposit, R.id.tv_go_alipay_auth);
        long t = System.currentTimeMillis();
        try { until(() -> ShadowToast.getTextOfLatestToast() != null); } catch (Throwable e) { System.out.println("DBG no toast"); }
        System.out.println("DBG toast=" + ShadowToast.getTextOfLatestToast() + " after " + (System.currentTimeMillis() - t) + " next=" + shadowOf(app).peekNextStartedActivity());
    }
}
