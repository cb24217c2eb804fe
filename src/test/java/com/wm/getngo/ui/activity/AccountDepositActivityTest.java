/*
 * Drives the deposit screen through its own ActivityController, so the test can leave the screen
 * for Alipay and bring it back. The first payment is refused while the documents are unchecked.
 * After the review and with Alipay installed, paying opens an alipays URI that carries the
 * backend's url. Resuming the screen then reports the payment as failed and leaves depositStatus
 * at -1.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J13 deposit: paying asks for the documents first; with them passed an Alipay payment is opened
 * for the deposit asked, and back from Alipay the unpaid payment is reported as failed.
 */
public class AccountDepositActivityTest extends AccountTest {

    @Test
    public void depositWaitsForDocumentsAndAlipayLeavesItUnpaid() {
        Accounts.User user = signIn("0");
        ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
        // The screen is routed first and then built from next(), so this test controls its
        // lifecycle instead of the router.
        ActivityController<AccountDepositActivity> controller = Robolectric.buildActivity(AccountDepositActivity.class, next()).setup();
        try {
            payWithAlipay(user, controller);
        } finally {
            // The activity is torn down in finally, so it does not outlive a failed assertion.
            controller.pause().stop().destroy();
        }
    }

    private void payWithAlipay(Accounts.User user, ActivityController<AccountDepositActivity> controller) {
        AccountDepositActivity deposit = controller.get();
        until(() -> text(deposit, R.id.tv_deposit).equals("1000.0"));
        assertEquals("缴押金", text(deposit, R.id.btn_pay));
        // Alipay is chosen before the first tap, so the later tap needs no second choice.
        click(deposit, R.id.rl_alipay);

        click(deposit, R.id.btn_pay);
        until(() -> dialogText().contains("缴纳押金前，请先完成身份认证"));

        // A review with an empty result lets the documents pass. Installing a package under
        // Alipay's name makes the app treat Alipay as installed.
        account.review(user, "");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        click(deposit, R.id.btn_pay);
        until(() -> shadowOf(deposit).peekNextStartedActivity() != null);
        Intent toAlipay = shadowOf(deposit).getNextStartedActivity();
        // The URI itself is the assertion message, so a failure shows what was opened.
        assertTrue(toAlipay.getDataString(), toAlipay.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007&qrcode=" + server.url()));

        // Pausing, stopping and restarting acts out the return from Alipay without paying. The
        // failure toast and the -1 status follow from it.
        controller.pause().stop().restart().start().resume();
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, user.depositStatus);
    }
}
