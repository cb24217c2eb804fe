/*
 * Drives one ride-hailing order through NetcarOrderActivity, from the forecast to the evaluation.
 * Rides.start signs a user in, and the router opens the order screen with two route points. Each
 * NetcarEndpoints.step call then moves the order one state on the server, and the test waits for
 * that state on screen with Rides.await before it takes the next step. The order code is read back
 * through NetCarApi, because the screen creates the order itself. Payment is completed on the
 * server with PayEndpoints.markOrderPaid, because the pay button only hands off to WeChat.
 */
package com.wm.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.MapView;
import com.wm.evcos.ui.view.component.RatingBar;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.NetcarEndpoints;
import com.wm.getngo.server.PayEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.ui.activity.NetcarOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J2: a ride from the forecast to the evaluation, as the home tab opens the order screen: the
 * route's fare, calling a car, the order moving on with each step of its driver, pushed by the
 * stand-in (driver, the driver's way on the map, the trip, the fare to pay), paying it (WeChat, paid by the stand-in), then evaluating;
 * an evaluation cannot be sent before a star is given.
 */
@RunWith(RobolectricTestRunner.class)
public class NetcarOrderTest {

    /**
     * Pairs with the AppDriver.start inside Rides.start, so every test leaves the app stopped for
     * the next one.
     */
    @After
    public void stop() {
        AppDriver.stop();
    }

    /**
     * Name and address get the same text, and the parking pair is written longitude first, so
     * point("上车点(东侧)", 31.243591, 121.509855) stores "121.509855,31.243591".
     */
    private static NetCarAddressPointInfo point(String name, double lat, double lng) {
        NetCarAddressPointInfo p = new NetCarAddressPointInfo();
        p.setName(name);
        p.setAddress(name);
        p.setLat(lat);
        p.setLng(lng);
        p.setParkingLngLat(lng + "," + lat);
        return p;
    }

    @Test
    public void forecastCallRidePayAndEvaluate() {
        Accounts.User user = Rides.start("13800000002");
        MyApplication.isNetcarForceAuth = false; // no forced real-name check (the stand-in asks it of a user without an ID card)
        // The router builds the screen's intent, and Rides.next then opens it. The forecast flag
        // and the two points are what lead to the estimated price awaited below.
        ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                .withSerializable("IsComputeForecastFee", true)
                .withSerializable("planFromAddress", point("上车点(东侧)", 31.243591, 121.509855))
                .withSerializable("planToAddress", point("人民广场", 31.238068, 121.480237))
                .navigation();
        NetcarOrderActivity order = Rides.next(NetcarOrderActivity.class);
        View screen = order.getWindow().getDecorView();
        // text returns "" while the view is absent, so the wait keeps polling instead of throwing.
        // contentEquals compares with the CharSequence that getText returns.
        Rides.await(() -> "17.50".contentEquals(text(screen, R.id.tv_estimate_price)));
        MapView map = order.findViewById(R.id.mv_order);
        // The route summary is drawn on the map, so its texts are gathered from the MapView. The
        // assertion message lists all of them when the check fails.
        assertTrue(AppDriver.texts(map).toString(), AppDriver.texts(map).contains("全程2公里，约行驶5分钟"));

        screen.findViewById(R.id.tv_call_netcar).performClick();
        // The seeking panel is null-checked because it may not be in the hierarchy yet.
        Rides.await(() -> screen.findViewById(R.id.ll_seek_car) != null && screen.findViewById(R.id.ll_seek_car).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_map_back).getVisibility());
        // blockingFirst waits for the server's answer to the user-check query, which carries the
        // code of the order the screen just created.
        String code = NetCarApi.getInstance().queryUserCheck().blockingFirst().getData().getOrderCode();
        NetcarEndpoints drivers = Rides.server(NetcarEndpoints.class);

        drivers.step(code); // a driver takes the order
        Rides.await(() -> "打给司机".contentEquals(text(screen, R.id.tv_bottom_one)));
        assertEquals("司机正在赶来，请在上车点等候", text(screen, R.id.tv_order_desc));
        // Only the start of the distance text is matched, because the digits after "1." depend on
        // the driver's position.
        Rides.await(() -> AppDriver.texts(map).stream().anyMatch(t -> t.startsWith("距您 1.")));
        assertEquals(3 + 1, map.getMap().getOverlays().size()); // pickup, destination, driver, the driver's way

        drivers.step(code); // arrived
        Rides.await(() -> "司机已到达上车点，请尽快上车".contentEquals(text(screen, R.id.tv_order_desc)));
        drivers.step(code); // on trip
        Rides.await(() -> "一键报警".contentEquals(text(screen, R.id.tv_bottom_two)));
        drivers.step(code); // at the destination
        Rides.await(() -> "已到达目的地，请带好随身物品".contentEquals(text(screen, R.id.tv_order_desc)));
        // The fare to pay, 20.00, comes from the server at this step and differs from the 17.50
        // forecast.
        drivers.step(code); // finished: the fare to pay
        Rides.await(() -> screen.findViewById(R.id.tv_go_pay) != null && screen.findViewById(R.id.tv_go_pay).isShown());
        assertEquals("20.00", text(screen, R.id.tv_pay_price));

        // Registers a package under WeChat's package name with Robolectric's package manager, so
        // the app finds WeChat installed. TripCancelTest leaves it out and gets the not-installed
        // toast instead.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        screen.findViewById(R.id.tv_go_pay).performClick();
        // The pay confirmation is a PopupWindow rather than a Dialog, so it is taken from the
        // application's latest popup.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确认付款", text(pay.getContentView(), R.id.tv_pay_title));
        pay.getContentView().findViewById(R.id.pay_btn).performClick(); // on to WeChat's mini program (no WeChat SDK answer here)
        Rides.server(PayEndpoints.class).markOrderPaid(user, "10", code); // the mini program pays the order
        // The evaluate button shows only after the app learns from the server that the order is
        // paid.
        Rides.await(() -> screen.findViewById(R.id.tv_go_evaluate) != null && screen.findViewById(R.id.tv_go_evaluate).isShown());

        screen.findViewById(R.id.tv_go_evaluate).performClick();
        PopupWindow evaluate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = evaluate.getContentView();
        ((EditText) form.findViewById(R.id.et_evaluate_info)).setText("司机很准时");
        assertFalse(form.findViewById(R.id.tv_submit).isEnabled()); // no star yet
        ((RatingBar) form.findViewById(R.id.starBar)).setStarMark(5);
        ((EditText) form.findViewById(R.id.et_evaluate_info)).setText("司机很准时，车很干净");
        // With five stars given, the submit goes through, and the order screen shows the rating as
        // "5.0分".
        form.findViewById(R.id.tv_submit).performClick();
        Rides.await(() -> "5.0分".contentEquals(text(screen, R.id.tv_rating)));
    }

    /**
     * Returns "" for a missing view, so conditions inside Rides.await need no null check. A view
     * with this id that is not a TextView throws ClassCastException.
     */
    private static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
