/*
 * Books a car from the car list through to paying its order. A booking bean for two days at one
 * branch opens TravelSelectCarActivity. An out-of-stock row must start nothing, while the free row
 * opens TravelOrderSureInfoActivity with the fees less the coupon. Submitting creates the unpaid
 * order, paying it from the balance takes exactly the shown amount, and the order detail is then
 * started with the order's id.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.CouponEndpoints;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.travel.RentalTest;
import com.wm.travel.model.TravelOrderParameterBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Calendar;

/** J6 (with the car list the booking face opens): confirm the booking, create the order, pay it. */
public class TravelOrderSureInfoActivityTest extends RentalTest {

    /**
     * At 人民广场 the model with no free car does nothing when tapped (the harmless mistake); the
     * other model's booking shows its fees (2 days: rent 398, deductible 60, basic service 20) less
     * the rental coupon chosen for it (40 off), is submitted as an order and paid from the balance
     * at that price, and the order detail opens.
     */
    @Test
    public void carIsBookedOrderedAndPaidFromTheBalance() {
        Accounts.User user = login("13600000002", "1000");
        // A cash coupon of 40 off is given to the user before booking, for the confirm page to
        // apply.
        server.endpoints(CouponEndpoints.class).giveCoupon(user, "租车立减40元", CouponEndpoints.CASH, "40", "0", "4");
        TravelEndpoints.Branch square = rental.branch("B3103");
        // Cars of the second model are added to the branch. The list below is expected to show two
        // models, with its second row out of stock.
        rental.addCars(square, rental.models.get(1));
        Calendar take = Calendar.getInstance();
        // Three days ahead at 10:00, with seconds kept from now.
        take.add(Calendar.DATE, 3);
        take.set(Calendar.HOUR_OF_DAY, 10);
        take.set(Calendar.MINUTE, 0);
        TravelOrderParameterBean booking = new TravelOrderParameterBean();
        booking.pickTime = String.valueOf(take.getTimeInMillis());
        // The return is exactly two days (2 × 86400000 ms) after the take, which gives the 2-day
        // fees.
        booking.returnTime = String.valueOf(take.getTimeInMillis() + 2 * 86400000L);
        // The same branch is used at both ends, so no other-city return fee applies.
        booking.fromBno = booking.toBno = square.bno;
        booking.fromName = booking.toName = square.name;
        booking.cityCode = booking.endCityCode = square.cityCode;
        // The positions are written as "lng,lat".
        booking.takeLatLng = booking.returnLatLng = square.lng + "," + square.lat;
        ARouter.getInstance().build("/travel/TravelSelectCarActivity").withSerializable("orderParamInfo", booking).navigation();
        TravelSelectCarActivity cars = opened(TravelSelectCarActivity.class);
        RecyclerView list = ((WMRefreshView) cars.findViewById(R.id.rv_address)).getRecyclerView();
        until(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        assertEquals("已租完", text(list.getChildAt(1), R.id.tv_no_stock));
        click(list.getChildAt(1));
        // A tap on the out-of-stock row starts no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(list.getChildAt(0));
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        TravelOrderSureInfoActivity confirm = opened(TravelOrderSureInfoActivity.class);
        // 398 rent + 60 deductible + 20 basic service = 478, less the 40 coupon = 438. Waiting on
        // "438" waits for the coupon to be applied.
        until(() -> text(confirm, R.id.tv_order_total_cost).contains("438"));
        assertEquals("398.00元", text(confirm, R.id.tv_rent_cost));
        click(confirm.findViewById(R.id.tv_submit_order));
        until(() -> shownText(R.id.pay_money_tv) != null);
        // The user's first stored order is the one just submitted, still unpaid ("0").
        TravelEndpoints.Order order = rental.orders.stream().filter(o -> o.userId.equals(user.id)).findFirst().get();
        assertEquals("0", order.status);
        assertEquals("438.00元", shownText(R.id.pay_money_tv));
        click(shown(R.id.pay_btn));
        until(() -> "1".equals(order.status));
        // The balance falls from 1000 to 562, which is 1000 - 438, the price shown in the pay
        // sheet.
        assertEquals(new BigDecimal("562.00"), user.balance);
        // After payment the page starts the order detail. That intent is taken off the queue and
        // checked for the order's id.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TravelOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.id, detail.getStringExtra("orderId"));
    }
}
