package com.wm.netcar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.OrderFeeDetails;
import com.wm.netcar.ui.activity.ValuationRulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J4: the forecast's fee detail (as the order screen opens it for tag "5") shows the fare lines
 * with their rates and the city's fare rules; a line that costs nothing (no long-trip part on a
 * short ride) stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuationRulesTest {

    @Test
    public void forecastShowsItsLinesAndTheRules() {
        Rides.start("13800000004");
        OrderFeeDetails fee = NetCarApi.getInstance().queryCalByCreate("310100", "3", "12").blockingFirst().getData().getFeeDetails();
        ARouter.getInstance().build("/netcar/ValuationRulesActivity")
                .withBoolean("isEstimate", true)
                .withString("amount", fee.getTotalAmount())
                .withString("coupon", "")
                .withString("orderTime", "2026-12-14")
                .withSerializable("feeDetails", fee)
                .navigation();
        ValuationRulesActivity screen = Rides.next(ValuationRulesActivity.class);
        RecyclerView rates = screen.findViewById(R.id.rv_rate);
        Rides.await(() -> rates.getAdapter().getItemCount() == 6);

        assertEquals("23.50", text(screen, R.id.tv_amount));
        assertEquals("预估支付金额", text(screen, R.id.tv_order_tip));
        assertEquals("7.50元", text(screen, R.id.tv_mileage_price));
        assertEquals("( 2.50元/公里)", text(screen, R.id.tv_mileage_formula));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_duration_fee).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_long_distance_price).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_coupon).getVisibility());
    }

    private static String text(ValuationRulesActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
