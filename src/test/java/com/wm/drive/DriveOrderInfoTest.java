/*
 * Walks a test-drive order's detail screen through payment from the account balance against the
 * test server. With a balance of 10 the pay button opens the low-balance window, whose balance row
 * only shows a toast; with 1000 it opens the pay window, and paying moves the status text on and
 * lowers the balance. Popups are found by polling Robolectric's latest popup window.
 */
package com.wm.drive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.drive.activity.DriveOrderInfoActivity;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.netcar.Rides;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J14: an unpaid test-drive order's screen: the balance too low to pay it, then topped up, the
 * rent paid from the balance and the order waiting for pickup.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveOrderInfoTest {

    @After
    public void stop() {
        AppDriver.stop();
    }

    @Test
    public void payTheRentFromTheBalance() {
        Accounts.User user = Rides.start("13800000014");
        // The balance is set on the test server's user record, so the screen sees it on its next
        // query.
        user.balance = new BigDecimal("10");
        ARouter.getInstance().build("/drive/DriveOrderInfoActivity").withString("orderId", Rides.driveOrder("TG3101A")).navigation();
        DriveOrderInfoActivity order = Rides.next(DriveOrderInfoActivity.class);
        TextView status = order.findViewById(R.id.tv_order_status);
        Rides.await(() -> "等待支付".contentEquals(status.getText()));

        order.findViewById(R.id.tv_to_pay).performClick();
        View low = popup(null);
        assertEquals("余额不足（可用10.00元）", ((TextView) low.findViewById(R.id.ll2_rl1_tv)).getText().toString());
        low.findViewById(R.id.ll2_rl1).performClick();
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        low.findViewById(R.id.ll1_close_iv).performClick();

        // Raising the balance before the second tap makes the next window the pay window.
        user.balance = new BigDecimal("1000");
        order.findViewById(R.id.tv_to_pay).performClick();
        View pay = popup(low);
        pay.findViewById(R.id.pay_btn).performClick();
        Rides.await(() -> "等待取车".contentEquals(status.getText()));
        // A compareTo result of -1 shows the balance fell below 1000 after paying.
        assertEquals(-1, user.balance.compareTo(new BigDecimal("1000")));
    }

    /** The pay window shown after the one before. */
    private static View popup(View before) {
        // A one-slot array lets the polling lambda keep the popup it found, since a lambda cannot
        // assign a local variable.
        PopupWindow[] pop = new PopupWindow[1];
        // Waits until the latest popup is showing and has a different content view than before;
        // passing null accepts the first popup.
        Rides.await(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && pop[0].isShowing() && pop[0].getContentView() != before);
        return pop[0].getContentView();
    }
}
