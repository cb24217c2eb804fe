/*
 * Exercises the enterprise-rental screens under Robolectric against the test server's order,
 * coupon, pay and user endpoints: picking a return point, choosing and paying for a car, paying
 * from the order list, flashing, unlocking, locking and returning the car, unlocking over
 * Bluetooth, and cancelling. Before each test, user() signs up a member of partner organisation
 * BP001 and sets pick to an hour boundary a little over one to two hours ahead. Tests move pick
 * further out by whole days and book through er. Bookings by another account make car models run
 * out, which the car-list tests rely on. Screens are opened by route and read through popup,
 * shown, next and the polling until helper.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.event.AuthSelectPointEvent;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.CouponEndpoints;
import com.wm.getngo.server.OrderErEndpoints;
import com.wm.getngo.server.PayEndpoints;
import com.wm.getngo.server.UserEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.TravelBleUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** J31–J36: booking an enterprise car, the order list, the order's car and its cancel. */
public class AuthOrderTest extends ScreenTest {

    /**
     * Milliseconds in an hour, 3,600,000; the L makes the product a long.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * Order endpoints of the test server, fetched afresh before each test and read for cars,
     * orders and their status.
     */
    private OrderErEndpoints er;
    private Accounts.User user;
    /**
     * Pick-up time in milliseconds for the tests that book ahead; set in user().
     */
    private long pick;

    @Before
    public void user() {
        er = server.endpoints(OrderErEndpoints.class);
        user = member(newUser("500"));
        // Integer division drops the minutes: at 10:40, now/HOUR is the 10 o'clock hour, and +2
        // gives 12:00, 80 minutes ahead; pick always falls more than one and at most two hours
        // ahead.
        pick = (System.currentTimeMillis() / HOUR + 2) * HOUR;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Enterprise rental is for a bound member of a partner organisation (its code on the signed-in user). */
    private static Accounts.User member(Accounts.User user) {
        // The member record goes into UserEndpoints.members under the user's id with thirdStatus 1
        // and code BP001, while the same code is set on the current user DataUtil holds.
        Map<String, Object> bound = new HashMap<>();
        bound.put("thirdStatus", 1);
        bound.put("code", "BP001");
        server.endpoints(UserEndpoints.class).members.put(user.id, bound);
        // This acts on whoever DataUtil holds as current, so it has to run after that user signs
        // in; tests call member again after login for that reason.
        DataUtil.getCurrentUser().setCode("BP001");
        return user;
    }

    /**
     * The PopupWindow most recently shown in the application, or null when none has been; the pay
     * sheets in these tests are popups.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Set by onPoint when the select-point screen posts its event; null until then.
     */
    private AuthSelectPointEvent point;

    @Subscribe
    public void onPoint(AuthSelectPointEvent event) {
        point = event;
    }

    /** The enterprise home's return point: the organisation's branches; the one picked goes back as a return point. */
    @Test
    public void returnPointPickedFromTheOrganisationsBranches() {
        Bundle extras = new Bundle();
        extras.putInt("orderStatus", 1);
        // orderStatus 1 goes in, and the event's type is expected back as 1.
        AuthSelectPointActivity screen = route("/auth/AuthSelectPointActivity", AuthSelectPointActivity.class, extras);
        RecyclerView list = ((WMRefreshView) screen.findViewById(R.id.rv_address)).getRecyclerView();
        // Polls until the branch list has rows, then lays it out so getChildAt(0) returns a view.
        until(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        // Registered only for the click and unregistered in finally, so a failing click does not
        // leave this test object subscribed to the default bus.
        EventBus.getDefault().register(this);
        try {
            click(list.getChildAt(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, point.type);
        assertEquals(text(list.getChildAt(0), R.id.tv_address), point.name);
        // The chosen branch's bno must be one the order endpoints hold cars for.
        assertTrue(er.cars.containsKey(point.bno));
        assertTrue(screen.isFinishing());
    }

    /** The car list of 陆家嘴网点 (back there) for the window, its two models laid out. */
    private RecyclerView carList(long pickTime, long returnTime) {
        Bundle extras = new Bundle();
        extras.putString("fromBno", "B310101");
        extras.putString("toBno", "B310101");
        extras.putString("fromName", "陆家嘴网点");
        extras.putString("toName", "陆家嘴网点");
        extras.putString("pickTime", String.valueOf(pickTime));
        extras.putString("returnTime", String.valueOf(returnTime));
        AuthSelectCarActivity cars = route("/auth/AuthSelectCarActivity", AuthSelectCarActivity.class, extras);
        RecyclerView list = ((WMRefreshView) cars.findViewById(R.id.rv_address)).getRecyclerView();
        until(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        return list;
    }

    /** J33, J34: a car without stock is passed over; the booking takes the best coupon, creates the order and pays it. */
    @Test
    public void carBookedWithItsCouponAndPaidFromTheBalance() {
        // Six days ahead; another account books E02 for the same four hours, which leaves that
        // model without stock for the member's search.
        pick += 6 * 24 * HOUR;
        er.book(newUser("0"), "B310101", "B310101", "E02", pick, pick + 4 * HOUR, false, null);
        // After newUser, the member signs in again and member() puts the BP001 code back on the
        // app's current user.
        user = member(login(user.phone, "500"));
        // A 10 cash coupon for type 2, which the order confirmation is expected to apply by
        // itself.
        CouponEndpoints.Coupon coupon = server.endpoints(CouponEndpoints.class)
                .giveCoupon(user, "企业用车立减10元", CouponEndpoints.CASH, "10", "0", "2");
        RecyclerView list = carList(pick, pick + 4 * HOUR);
        // Row 1 is the model without stock: tapping it starts no screen. Row 0 opens the order
        // confirmation.
        click(list.getChildAt(1));
        assertNull(next());
        click(list.getChildAt(0));
        OrderSureInfoActivity sure = opened(OrderSureInfoActivity.class);
        // 4 hours at 30 (120), less the coupon, plus a day of the non-deductible service (20)
        untilText(sure, R.id.tv_order_total_cost, "130.00元");
        // The pattern accepts both -10.00元 and -10.0元.
        assertTrue(text(sure, R.id.tv_coupon_count).matches("-10\\.00?元"));

        click(sure, R.id.tv_submit_order);
        until(() -> popup() != null && popup().isShowing());
        assertEquals("130.00元", text(popup().getContentView(), R.id.pay_money_tv));
        click(popup().getContentView().findViewById(R.id.pay_btn));
        // The member started with 500, so paying 130 leaves 370.
        until(() -> user.balance.intValue() == 370);
        // The newest order is last in the list.
        OrderErEndpoints.Order order = er.orders.get(er.orders.size() - 1);
        assertEquals("1", order.status);
        assertTrue(coupon.used);
        until(() -> sure.isFinishing());
        OrderAuthInfoActivity info = opened(OrderAuthInfoActivity.class);
        assertEquals(order.id, info.getIntent().getStringExtra("orderId"));
        untilText(info, R.id.tv_coupon_count, "-10.00元");
        assertEquals("余额", text(info, R.id.tv_pay_mode));
    }

    /** J33: with two models booked out, the use-time link of the first takes its own recommended window. */
    @Test
    public void useTimeOfABookedOutCarTakesItsOwnWindow() {
        // Ten days ahead: another account books E01 twice and E02 once for eight hours, so for a
        // two-hour search both models are booked out and the rows carry recommended windows.
        pick += 10 * 24 * HOUR;
        Accounts.User other = newUser("0");
        er.book(other, "B310101", "B310101", "E01", pick, pick + 4 * HOUR, false, null);
        er.book(other, "B310101", "B310101", "E01", pick, pick + 4 * HOUR, false, null);
        er.book(other, "B310101", "B310101", "E02", pick, pick + 8 * HOUR, false, null);
        member(login(user.phone, "500"));
        RecyclerView list = carList(pick, pick + 2 * HOUR);
        // The adapter's data holds each model's recommended start and end; the two starts must
        // differ for the test to tell which window was taken.
        java.util.List<com.wm.getngo.pojo.AuthVehicleListInfo> rows = ((com.wm.getngo.ui.adapter.AuthSelectCarAdapter) list.getAdapter()).getData();
        assertTrue(!rows.get(0).getRecommendStart().equals(rows.get(1).getRecommendStart()));
        // Tapping row 0's use-time link is expected to pass that row's recommended window to the
        // confirmation as pickTime and returnTime.
        click(list.getChildAt(0).findViewById(R.id.tv_use_time));
        OrderSureInfoActivity sure = opened(OrderSureInfoActivity.class);
        assertEquals(rows.get(0).getRecommendStart(), sure.getIntent().getStringExtra("pickTime"));
        assertEquals(rows.get(0).getRecommendEnd(), sure.getIntent().getStringExtra("returnTime"));
    }

    /** J31, J32: the order list's enterprise tab pays an order (a window closed first is harmless) and opens it. */
    @Test
    public void orderListPaysAndOpensTheOrder() {
        pick += 4 * 24 * HOUR;
        // A three-hour order returned at another branch, not paid through er.pay, so the list
        // offers its pay link.
        OrderErEndpoints.Order order = er.book(user, "B310101", "B310102", "E01", pick, pick + 3 * HOUR, true, null);
        modulesOfTheStart();
        OrderListActivity screen = route("/auth/OrderListActivity", OrderListActivity.class, new Bundle());
        AppDriver.tap(screen.findViewById(R.id.tl_module), "融租车");
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so the
        // enterprise tab's fragment is found by the position of rentauth in
        // MainActivity.mOrderModules.
        String tag = "android:switcher:" + R.id.trip_viewpager + ":" + MainActivity.mOrderModules.indexOf("rentauth");
        until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        RecyclerView list = ((WMRefreshView) screen.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.recyclerView)).getRecyclerView();
        until(() -> list.getAdapter().getItemCount() == 1);
        layout(list);

        click(list.getChildAt(0).findViewById(R.id.tv_go_pay));
        until(() -> popup() != null && popup().isShowing());
        // Closing the pay sheet by tapping top_view must leave the order payable; the second tap
        // on the pay link opens the sheet again.
        click(popup().getContentView().findViewById(R.id.top_view));
        click(list.getChildAt(0).findViewById(R.id.tv_go_pay));
        until(() -> popup() != null && popup().isShowing());
        assertEquals("110.00元", text(popup().getContentView(), R.id.pay_money_tv));
        click(popup().getContentView().findViewById(R.id.pay_btn));
        until(() -> "1".equals(order.status));
        // Paying 110 from the starting 500 leaves 390.
        assertEquals(390, user.balance.intValue());

        // Laid out again so the paid row exists before it is tapped.
        layout(list);
        click(list.getChildAt(0));
        Intent info = next();
        assertEquals(OrderAuthInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(order.id, info.getStringExtra("orderId"));
    }

    /** The dialog on screen that shows the view. */
    private static Dialog shown(int viewId) {
        // Walks the dialogs shown so far and returns the first still showing whose decor view
        // holds viewId; null when none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Opens the order's detail screen through its route, passing only the order id.
     */
    private OrderAuthInfoActivity open(OrderErEndpoints.Order order) {
        Bundle extras = new Bundle();
        extras.putString("orderId", order.id);
        return route("/auth/OrderAuthInfoActivity", OrderAuthInfoActivity.class, extras);
    }

    /**
     * J35: flash, unlock at the pick-up, lock over the server when the car's key cannot be reached,
     * return: an open window (a harmless mistake) keeps the car, closed it goes to the return screen.
     */
    @Test
    public void orderCarIsOpenedLockedAndReturned() throws Exception {
        // Pick-up a quarter hour from now and return in three hours, paid from the balance, so the
        // screen opens waiting for pick-up.
        OrderErEndpoints.Order order = er.book(user, "B310101", "B310101", "E01", System.currentTimeMillis() + HOUR / 4,
                System.currentTimeMillis() + 3 * HOUR, false, null);
        er.pay(order, PayEndpoints.BALANCE);
        OrderAuthInfoActivity screen = open(order);
        until(() -> screen.findViewById(R.id.rl_wait_pickup).getVisibility() == View.VISIBLE);
        click(screen, R.id.tv_wait_flicker);
        // Each step waits for the toast that confirms it before the next step is clicked.
        until(() -> "车辆已鸣笛闪灯，请留意".equals(toast()));
        click(screen, R.id.tv_wait_unlock);
        until(() -> screen.findViewById(R.id.rl_driving).getVisibility() == View.VISIBLE);
        // Unlocking at pick-up moves the order to status 2.
        assertEquals("2", order.status);

        // No Bluetooth device is set up in this test, so the lock goes over the server, and the
        // order's door is expected closed afterwards.
        click(screen, R.id.tv_driving_close_lock);
        until(() -> "已关锁".equals(toast()));
        assertTrue(!order.doorOpen);

        // With a window open, returning shows the vehicle-status dialog and starts no screen; the
        // test dismisses it, closes the window and tries again.
        order.windowOpen = true;
        click(screen, R.id.tv_driving_over);
        until(() -> shown(R.id.tv_veh_status) != null);
        Dialog dialog = shown(R.id.tv_veh_status);
        assertEquals("请关闭车门车窗并锁车后再还车", text(dialog.getWindow().getDecorView(), R.id.tv_veh_status));
        dialog.dismiss();
        assertNull(next());
        order.windowOpen = false;
        click(screen, R.id.tv_driving_over);
        // next() is polled, taking intents until one is ConfirmFinishOrderActivity carrying this
        // order's id.
        until(() -> {
            Intent i = next();
            return i != null && i.getComponent().getClassName().endsWith("ConfirmFinishOrderActivity")
                    && order.id.equals(i.getStringExtra("orderId"));
        });
    }

    /** J35: an EX5 car opens over the phone's Bluetooth: the command goes to the car's key characteristic. */
    @Test
    public void ex5CarOpensOverBluetooth() {
        OrderErEndpoints.Order order = er.book(user, "B310101", "B310101", "E02", System.currentTimeMillis() + HOUR / 4,
                System.currentTimeMillis() + 3 * HOUR, false, null);
        er.pay(order, PayEndpoints.BALANCE);
        // Status 2 is set directly so the screen opens in the driving state without the unlock at
        // pick-up.
        order.status = "2";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is enabled and the car is a bonded device named LWM plus the hash of the
        // order's vno; the unlock is expected to connect to this device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("LWM" + order.vno.hashCode());
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        OrderAuthInfoActivity screen = open(order);
        until(() -> screen.findViewById(R.id.rl_driving).getVisibility() == View.VISIBLE);

        click(screen, R.id.tv_driving_unlock);
        // Waits for the app to open a GATT client on the car, then gives that client the key
        // service with a writable command characteristic before reporting the connection, so
        // discovery after connecting finds it.
        until(() -> !shadowOf(car).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(car).getBluetoothGatts().get(0);
        BluetoothGattService key = new BluetoothGattService(TravelBleUtils.CAR_KEY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(TravelBleUtils.CAR_KEY_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        key.addCharacteristic(command);
        shadowOf(gatt).addDiscoverableService(key);
        shadowOf(car).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        until(() -> "开锁成功".equals(toast()));
        // The bytes written to the command characteristic are read as text: 1:AUTH- followed by
        // the order's code.
        assertEquals("1:AUTH-" + order.code, new String(command.getValue()));
    }

    /** J36: cancelling a paid order: "点错了" first keeps it; confirmed, it is refunded and asks why. */
    @Test
    public void paidOrderCancelledWithItsReason() {
        // Two days ahead and paid, so the order waits for pick-up and can be cancelled.
        pick += 2 * 24 * HOUR;
        OrderErEndpoints.Order order = er.book(user, "B310101", "B310101", "E01", pick, pick + 2 * HOUR, false, null);
        er.pay(order, PayEndpoints.BALANCE);
        OrderAuthInfoActivity screen = open(order);
        until(() -> screen.findViewById(R.id.rl_wait_pickup).getVisibility() == View.VISIBLE);
        click(screen, R.id.tv_wait_cancle_order);
        OrderCancelActivity cancel = opened(OrderCancelActivity.class);
        assertEquals("取消订单后，已支付费用将退回您的账户，今日还可取消3次", text(cancel, R.id.tv_cancel_desc));
        // btn_cancel backs out: the cancel screen finishes and the order keeps status 1.
        click(cancel, R.id.btn_cancel);
        assertTrue(cancel.isFinishing());
        assertEquals("1", order.status);

        click(screen, R.id.tv_wait_cancle_order);
        cancel = opened(OrderCancelActivity.class);
        // btn_complete confirms: the order moves to status 6, the payment returns to the balance
        // and the reason popup shows.
        click(cancel, R.id.btn_complete);
        until(() -> "6".equals(order.status) && popup() != null && popup().isShowing());
        assertEquals(560, user.balance.intValue());
        RecyclerView reasons = popup().getContentView().findViewById(R.id.rv_cancle_reason);
        // The reason list is laid out so its first row can be tapped; the tapped reason is saved
        // on the order.
        layout(reasons);
        click(reasons.getChildAt(0));
        until(() -> order.cancelReason != null);
        assertNotNull(order.cancelReason);
    }
}
