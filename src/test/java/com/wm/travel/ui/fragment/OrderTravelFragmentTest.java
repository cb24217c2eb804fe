/*
 * Shows rental orders on the order list's rental page and pays one from there. Two orders are
 * booked for the same time: the first is cancelled through the API and the second is left unpaid.
 * The list page is opened and its pager moved to the page whose index mOrderModules gives for
 * "rentcar". The unpaid row must come first with the pay button and be paid through the pay sheet,
 * after which the list reloads. A row click then starts the detail for that row's order.
 */
package com.wm.travel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.adapter.OrderAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.travel.RentalTest;
import com.wm.travel.api.TravelApi;
import com.wm.travel.ui.adapter.TravelOrderAdapter;
import com.wm.travel.ui.activity.TravelOrderInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** J14: the rental page of the order list. */
public class OrderTravelFragmentTest extends RentalTest {

    /**
     * With the rental page among the server's order modules, a cancelled booking and the unpaid
     * one after it are listed newest first with their status, only the unpaid one offers "去支付",
     * which pays it from the balance (the row then waits for its car), and a row opens its order's detail.
     */
    @Test
    public void ordersAreListedWithTheirStatusPaidAndOpenTheirDetail() {
        Accounts.User user = login("13600000007", "1000");
        // The server's start modules are loaded so that mOrderModules holds "rentcar" before the
        // list opens.
        ScreenTest.modulesOfTheStart();
        TravelEndpoints.Branch branch = rental.branch("B3101");
        // The take time is two days from now, and both orders use it with a one-day rent.
        long take = System.currentTimeMillis() + 2 * 86400000L;
        TravelEndpoints.Order cancelled = book(branch, rental.models.get(0), take, take + 86400000L, false);
        // The first order is cancelled before the second is booked, so the unpaid one is the newer
        // and lists first.
        TravelApi.getInstance().cancelTravelOrder(cancelled.id).blockingFirst();
        TravelEndpoints.Order unpaid = book(branch, rental.models.get(0), take, take + 86400000L, false);

        ARouter.getInstance().build("/auth/OrderListActivity").navigation();
        OrderListActivity list = opened(OrderListActivity.class);
        ViewPager pager = list.findViewById(R.id.trip_viewpager);
        int page = MainActivity.mOrderModules.indexOf("rentcar");
        pager.setCurrentItem(page);
        // The page's fragment has a view only after the pager creates it for the current item.
        until(() -> ((OrderAdapter) pager.getAdapter()).getItem(page).getView() != null);
        RecyclerView rows = ((WMRefreshView) ((OrderAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(R.id.recyclerView)).getRecyclerView();
        // Both orders must be in the adapter's data before the rows are laid out and read.
        until(() -> ((TravelOrderAdapter) rows.getAdapter()).getData().size() == 2);
        layout(rows);
        assertEquals("待支付", text(rows.getChildAt(0), R.id.tv_status));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_go_pay).getVisibility());
        assertEquals("已取消", text(rows.getChildAt(1), R.id.tv_status));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ll_go_pay).getVisibility());

        click(rows.getChildAt(0).findViewById(R.id.tv_go_pay));
        until(() -> shownText(R.id.pay_money_tv) != null);
        // The pay sheet shows the order's waiting amount with two decimals plus the 元 unit.
        assertEquals(unpaid.waiting.setScale(2).toPlainString() + "元", shownText(R.id.pay_money_tv));
        click(shown(R.id.pay_btn));
        // The list has reloaded once row 0's status in the data has become "1".
        until(() -> ((TravelOrderAdapter) rows.getAdapter()).getData().size() == 2
                && "1".equals(((TravelOrderAdapter) rows.getAdapter()).getData().get(0).status)); // the list reloaded
        layout(rows);
        assertEquals("待取车", text(rows.getChildAt(0), R.id.tv_status));
        // compareTo ignores scale, so the balance plus the paid amount equals 1000 whether the
        // values read 1000 or 1000.00.
        assertEquals(0, user.balance.add(unpaid.paid).compareTo(new BigDecimal("1000")));

        // Row 1 is the cancelled order, so the started detail must carry its id.
        click(rows.getChildAt(1));
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TravelOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cancelled.id, detail.getStringExtra("orderId"));
    }
}
