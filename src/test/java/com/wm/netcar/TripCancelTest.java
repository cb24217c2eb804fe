/*
 * Opens the cancel screen for an order whose driver is on the way and checks the free-cancel tip
 * built from the Mileage and Duration extras. The server then moves the driver to arrival before
 * the user confirms. The changed-fee dialog is accepted, the button turns to cancelling with the
 * fee, and the second confirm cancels on the server and shows the pay popup. With WeChat not
 * registered in the package manager, the pay button ends in a toast.
 */
package com.wm.netcar;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.NetcarEndpoints;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.ui.activity.NetcarTripCancelActivity;

import com.wm.getngo.testsupport.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * J3: cancelling a ride whose driver is on the way is free; when the driver arrives before the
 * user confirms, the changed fee is shown first, and confirming then cancels with the fee and
 * opens its payment (WeChat, not installed here).
 */
@RunWith(RobolectricTestRunner.class)
public class TripCancelTest {

    @After
    public void stop() {
        AppDriver.stop();
    }

    @Test
    public void freeTermsThenTheFeeOnceTheDriverArrived() {
        Rides.start("13800000003");
        String code = Rides.rideOrder(1); // driver assigned, coming
        // Mileage 1200 and Duration 240 appear in the tip as 1.2 km and 4 minutes, that is 1200 /
        // 1000 and 240 / 60.
        ARouter.getInstance().build("/netcar/NetcarTripCancelActivity")
                .withString("orderCode", code).withFloat("Mileage", 1200f).withLong("Duration", 240L)
                .withString("orderStatus", "1").navigation();
        NetcarTripCancelActivity page = Rides.next(NetcarTripCancelActivity.class);
        TextView confirm = page.findViewById(R.id.tv_confirm);
        TextView tips = page.findViewById(R.id.tv_cancel_tips);
        Rides.await(() -> tips.getText().length() > 0);
        assertEquals("司机离站点仅剩1.2公里，4分钟可达到，建议您再等等", tips.getText().toString());

        // The server moves the order while the screen still holds the free terms, so the next
        // confirm meets the changed state.
        Rides.server(NetcarEndpoints.class).step(code); // the driver arrives
        confirm.performClick();
        Rides.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog changed = ShadowDialog.getLatestDialog();
        // Accepting the changed fee makes the screen switch its button to the fee text awaited
        // next.
        changed.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        Rides.await(() -> "取消并支付5.00元".contentEquals(confirm.getText()));

        confirm.performClick();
        Rides.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // By the time the pay popup shows, the server reports the order's status as "8".
        assertEquals("8", NetCarApi.getInstance().queryUserQueryOrderInfo(code).blockingFirst().getData().getStatus());
        pay.getContentView().findViewById(R.id.pay_btn).performClick();
        // No package is registered under WeChat's name in this test, so the pay button ends in
        // this toast.
        Rides.await(() -> "本机上未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
