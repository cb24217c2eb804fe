/*
 * Drives the recharge screen through its own controller. WeChat is refused because it is not
 * installed; the Alipay payment is then marked paid on the backend, and the screen closes once it
 * is resumed.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.PayEndpoints;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J16 recharge: WeChat, not installed, is refused; through Alipay the chosen amount is what the
 * payment asks, the balance grows by it once the payment is reported paid, and back from Alipay
 * the screen closes.
 */
public class AccountRechargeActivityTest extends AccountTest {

    @Test
    public void rechargePaysTheChosenAmount() {
        Accounts.User user = signIn("10");
        ARouter.getInstance().build("/getngo/AccountRechargeActivity").navigation();
        ActivityController<AccountRechargeActivity> controller = Robolectric.buildActivity(AccountRechargeActivity.class, next()).setup();
        try {
            AccountRechargeActivity recharge = controller.get();
            RecyclerView amounts = recharge.findViewById(R.id.rv_list);
            // The four recharge amounts come from the backend, so the test waits for them.
            until(() -> amounts.getAdapter().getItemCount() == 4);
            // The third amount is picked. Starting from a balance of 10 and ending at 210.0 shows
            // that this amount is 200.
            row(amounts, 2).performClick();

            click(recharge, R.id.tv_recharge);
            // WeChat is the payment chosen when the screen opens. With no WeChat package
            // installed, the first tap only shows a toast.
            assertEquals("本机上未安装微信", ShadowToast.getTextOfLatestToast());

            PackageInfo alipay = new PackageInfo();
            alipay.packageName = "com.eg.android.AlipayGphone";
            shadowOf(app.getPackageManager()).installPackage(alipay);
            click(recharge, R.id.rl_alipay);
            click(recharge, R.id.tv_recharge);
            until(() -> shadowOf(recharge).peekNextStartedActivity() != null);
            // The payment id is the last path segment of the URI handed to Alipay.
            String qr = shadowOf(recharge).getNextStartedActivity().getDataString();

            // markPaid credits the balance on the backend right away, before the app is resumed.
            server.endpoints(PayEndpoints.class).markPaid(qr.substring(qr.lastIndexOf('/') + 1));
            assertEquals(new BigDecimal("210.0"), user.balance);
            // Resuming after a restart acts out the return from Alipay, and the screen then
            // finishes.
            controller.pause().stop().restart().start().resume();
            until(recharge::isFinishing);
        } finally {
            // The activity is torn down in finally, so it does not outlive a failed assertion.
            controller.pause().stop().destroy();
        }
    }
}
