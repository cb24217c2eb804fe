/*
 * Walks a rental order's detail page through its statuses. An unpaid order booked for two days
 * ahead opens TravelOrderInfoActivity through the router and shows the pay countdown state. It is
 * paid from the balance via the pay sheet, after which the page shows the car's plate. Then "start
 * use" is refused, with the order's status and the not-started view unchanged.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.travel.RentalTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Calendar;

/** J7: the rental order's detail page by its status. */
public class TravelOrderInfoActivityTest extends RentalTest {

    /**
     * An unpaid order shows the pay countdown and is paid from the page; paid, it waits for its
     * car (plate shown); starting use two days early is refused with the server's reason (the
     * harmless mistake).
     */
    @Test
    public void unpaidOrderIsPaidAndCannotStartBeforeItsTime() {
        Accounts.User user = login("13600000003", "1000");
        Calendar day = Calendar.getInstance();
        // Two days ahead at 10 o'clock, with minutes and seconds kept from now. The return is one
        // day later.
        day.add(Calendar.DATE, 2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        long take = day.getTimeInMillis();
        TravelEndpoints.Order order = book(rental.branch("B3101"), rental.models.get(0), take, take + 86400000L, false);
        // The Bluetooth adapter is switched on before the page opens, so the detail page finds it
        // enabled.
        shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", order.id).navigation();
        TravelOrderInfoActivity detail = opened(TravelOrderInfoActivity.class);
        until(() -> "等待支付".equals(text(detail, R.id.tv_order_status)));
        // The one-day rent is expected to total 249.00.
        assertEquals("249.00元", text(detail, R.id.tv_total_cost));

        click(detail.findViewById(R.id.tv_no_pay));
        until(() -> shownText(R.id.pay_money_tv) != null);
        click(shown(R.id.pay_btn));
        // The poll waits for both the paid status "1" and the plate in the car tips. The balance
        // drops from 1000 to 751, which is 1000 - 249.
        until(() -> "1".equals(order.status) && order.vno.equals(text(detail, R.id.tv_car_tips)));
        assertEquals(new BigDecimal("751.00"), user.balance);

        click(detail.findViewById(R.id.tv_start_use));
        // The refusal comes back in a dialog whose text contains the server's reason about the
        // take time.
        until(() -> dialogText().contains("取车时间前30分钟内方可开始用车"));
        assertEquals("1", order.status);
        assertTrue(detail.findViewById(R.id.ll_not_started).isShown());
    }
}
