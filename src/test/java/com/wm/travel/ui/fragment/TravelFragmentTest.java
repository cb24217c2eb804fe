package com.wm.travel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;


import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.wm.evcos.EvcosTestSupport;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.util.ImmediateMainMapUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.server.ImmediateEndpoints;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.travel.RentalTest;
import com.wm.travel.model.TravelOrderParameterBean;
import com.wm.travel.ui.activity.TravelSelectCarActivity;
import com.wm.travel.ui.activity.TravelSelectDoorAddress;
import com.wm.travel.ui.event.OnActivityForResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** J1: the booking face of the rental tab (city, take / return branch and time, select car); J2: the immediate face. */
public class TravelFragmentTest extends RentalTest {

    /**
     * The rental tab as HomeMapFragment hosts it in MainActivity (whose drawer does not inflate
     * yet): flip to booking, pick the take branch (the return branch follows), a
     * return time before the take time is refused (the harmless mistake), then "去选车" checks the
     * lease with the server and opens the car list with the booking.
     */
    @Test
    public void bookingFaceSendsTheChosenBranchesAndTimesToTheCarList() {
        login("13600000001", "0");
        TravelFragment tab = bookingFace();
        MainActivity main = (MainActivity) tab.getActivity();
        View root = tab.getView();
        assertEquals("上海", text(root, R.id.tv_take_city));

        click(root.findViewById(R.id.rl_take_address));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(0, pick.getIntExtra("type", -1));
        AuthVehiclePointInfo branch = branch("虹桥站网点", "08", "20");
        // MainActivity hands the result on while the rental tab is current
        EventBus.getDefault().post(new OnActivityForResultEvent(1, Activity.RESULT_OK, new Intent().putExtra("selectBranch", branch)));
        assertEquals("虹桥站网点", text(root, R.id.tv_take_address));
        assertEquals("虹桥站网点", text(root, R.id.tv_return_address));
        assertTrue(root.findViewById(R.id.tv_select_car).isEnabled());

        Calendar take = Calendar.getInstance();
        take.add(Calendar.DATE, 2);
        take.set(Calendar.HOUR_OF_DAY, 10);
        take.set(Calendar.MINUTE, 0);
        take.set(Calendar.SECOND, 0);
        take.set(Calendar.MILLISECOND, 0);
        tab.onTimeSelect(take.getTime(), root.findViewById(R.id.ll_take_time));
        String returnBefore = text(root, R.id.tv_return_time);
        tab.onTimeSelect(new Date(take.getTimeInMillis() - 3600000L), root.findViewById(R.id.ll_return_time));
        assertEquals("最短租期为1小时", ShadowToast.getTextOfLatestToast());
        assertEquals(returnBefore, text(root, R.id.tv_return_time));
        tab.onTimeSelect(new Date(take.getTimeInMillis() + 2 * 86400000L), root.findViewById(R.id.ll_return_time));

        click(root.findViewById(R.id.tv_select_car));
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TravelSelectCarActivity cars = opened(TravelSelectCarActivity.class);
        TravelOrderParameterBean booking = (TravelOrderParameterBean) cars.getIntent().getSerializableExtra("orderParamInfo");
        assertEquals("B3101", booking.fromBno);
        assertEquals("B3101", booking.toBno);
        assertEquals(String.valueOf(take.getTimeInMillis()), booking.pickTime);
        assertEquals(String.valueOf(take.getTimeInMillis() + 2 * 86400000L), booking.returnTime);
        assertFalse(booking.fromType == 1);
    }

    /**
     * Door pick only (the car is fetched at the return address, taken at a branch): the default take
     * time, the next half hour, is less than an hour away, yet the one-hour lead time is for door
     * delivery, so "去选车" opens the car list with the door return instead of refusing it.
     */
    @Test
    public void doorPickOnlyKeepsTheDefaultTakeTimeAndOpensTheCarList() {
        login("13600000008", "0");
        TravelFragment tab = bookingFace();
        MainActivity main = (MainActivity) tab.getActivity();
        View root = tab.getView();

        // branches open all day, so the default take time (the next half hour) is within their hours whenever this runs
        click(root.findViewById(R.id.rl_take_address));
        shadowOf(main).getNextStartedActivityForResult();
        AuthVehiclePointInfo branch = branch("虹桥站网点", "00", "24");
        EventBus.getDefault().post(new OnActivityForResultEvent(1, Activity.RESULT_OK, new Intent().putExtra("selectBranch", branch)));

        click(root.findViewById(R.id.tv_door_pick));
        assertFalse(root.findViewById(R.id.tv_select_car).isEnabled()); // the screen asks for the pick-up address
        click(root.findViewById(R.id.rl_return_address));
        Intent door = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TravelSelectDoorAddress.class.getName(), door.getComponent().getClassName());
        assertEquals(1, door.getIntExtra("type", -1));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AuthVehiclePointInfo address = branch("上海虹桥国际机场", "00", "24"); // as the door-address page hands it back
        EventBus.getDefault().post(new OnActivityForResultEvent(2, Activity.RESULT_OK, new Intent().putExtra("selectBranch", address)));
        assertEquals("上海虹桥国际机场", text(root, R.id.tv_return_address));

        click(root.findViewById(R.id.tv_select_car));
        assertFalse(ShadowToast.showedToast("上门送车需提前一个工作小时预约"));
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TravelOrderParameterBean booking = (TravelOrderParameterBean) opened(TravelSelectCarActivity.class).getIntent()
                .getSerializableExtra("orderParamInfo");
        assertEquals(0, booking.fromType);
        assertEquals(1, booking.toType);
        assertEquals("上海虹桥国际机场", booking.toName);
        assertTrue(Long.parseLong(booking.pickTime) - System.currentTimeMillis() < 3600000L);
    }

    /**
     * J2: the immediate face, the rental tab's first face: the net points of the user's city come on
     * the map; a tapped point shows its cars, a point with none shows only itself (the harmless mistake).
     */
    @Test
    public void immediateFaceShowsTheNetPointsAndTheCarsOfATappedOne() {
        login("13600000021", "0");
        TravelFragment tab = immediateFace();
        MapView map = mapOf(tab);
        until(() -> point(map, "I3103") != null);
        assertEquals(3, EvcosTestSupport.markers(map).size());
        assertEquals("2", point(map, "I3101").freeCount);

        EvcosTestSupport.tap(map, markerOf(map, "I3101").getPosition());
        View root = tab.getView();
        until(() -> "陆家嘴即时网点".equals(shownText(R.id.tv_address_name)));
        RecyclerView cars = (RecyclerView) shown(R.id.recycler_view);
        assertEquals(2, cars.getAdapter().getItemCount());

        EvcosTestSupport.tap(map, markerOf(map, "I3103").getPosition());
        until(() -> "东方明珠即时网点".equals(shownText(R.id.tv_address_name)));
        assertTrue(root.findViewById(R.id.ll_no_car_view).isShown());
    }

    /**
     * J2: an immediate order waiting for pay shows its countdown; its cancel asks first, telling the
     * cancels left today; WeChat pay, the preset way, is refused (the
     * harmless mistake: no WeChat on the phone); paid from the balance, the face shows the car to find.
     */
    @Test
    public void immediateOrderPaidFromTheBalanceShowsItsCar() {
        com.wm.getngo.server.Accounts.User user = login("13600000024", "1000");
        bundOrder("SN31021");
        TravelFragment tab = immediateFace();
        View root = tab.getView();
        until(() -> root.findViewById(R.id.ll_pay_countdown) != null && root.findViewById(R.id.ll_pay_countdown).isShown());
        click(root.findViewById(R.id.tv_cancel_order));
        assertTrue(dialogText(), dialogText().contains("今日还可取消3次"));
        com.wm.getngo.testsupport.AppDriver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "点错了");

        click(root.findViewById(R.id.pay_btn));
        assertEquals("本机上未安装微信", ShadowToast.getTextOfLatestToast());
        click(root.findViewById(R.id.rv_balance));
        click(root.findViewById(R.id.pay_btn));
        until(() -> root.findViewById(R.id.tv_car_vno) != null && root.findViewById(R.id.tv_car_vno).isShown());
        assertEquals("沪A·J2001", text(root, R.id.tv_car_vno));
        assertEquals(0, new java.math.BigDecimal("950").compareTo(user.balance));
    }

    /**
     * In use, "结束订单" checks the order's return point and opens the return page; the car locked
     * there an hour late ends the order, and the face shows the overtime fee, paid from the balance.
     */
    @Test
    public void immediateOrderEndedLateShowsItsOvertimeFeeToPay() {
        com.wm.getngo.server.Accounts.User user = login("13600000025", "1000");
        long now = System.currentTimeMillis();
        String id = com.wm.travel.api.TravelApi.getInstance().createOrderImmediately("device", String.valueOf(now - 7200000L), "陆家嘴即时网点",
                String.valueOf(now - 3600000L), "陆家嘴即时网点", null, "310100", "V01", "bd", "SN31012", "I3101", "I3101", "310100")
                .blockingFirst().getData().getOrderInfo().getId();
        com.wm.getngo.server.TravelEndpoints.Order order = rental.findOrder(id);
        com.wm.getngo.api.Api.getInstance2().accountPay("9", order.code, null, null).blockingFirst();
        com.wm.travel.api.TravelApi.getInstance().querystartTravelOrder(id).blockingFirst();
        android.bluetooth.BluetoothDevice car = bondedCar("SN31012"); // the car's key (the order keeps the car's vin)
        View root = immediateFace().getView();
        until(() -> root.findViewById(R.id.tv_finish_use_car) != null && root.findViewById(R.id.tv_finish_use_car).isShown());

        click(root.findViewById(R.id.tv_finish_use_car));
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        com.wm.travel.ui.activity.ReturnCarHandlerActivity returning = opened(com.wm.travel.ui.activity.ReturnCarHandlerActivity.class);
        EventBus.getDefault().post(new com.wm.getngo.pojo.event.OverImmediateOrder());
        click(returning.findViewById(R.id.btn_next));
        keyConnected(car);
        until(() -> "10".equals(order.status) && returning.isFinishing());
        until(() -> root.findViewById(R.id.ll_pay_time_out) != null && root.findViewById(R.id.ll_pay_time_out).isShown());
        click(root.findViewById(R.id.rv_balance));
        click(root.findViewById(R.id.pay_btn));
        until(() -> "3".equals(order.status));
        assertEquals(0, user.balance.add(order.paid).compareTo(new java.math.BigDecimal("1000")));
    }

    /**
     * The car found, "开锁" opens the whole-car photos of an immediate order; the photos done, the
     * order starts, the car is unlocked over its Bluetooth key and the face shows the car in use.
     */
    @Test
    public void immediateOrderStartsAfterThePhotosAndUnlocksTheCar() {
        login("13600000027", "1000");
        com.wm.getngo.server.TravelEndpoints.Order order = paidBundOrder("沪A·J2027", "SN31027");
        android.bluetooth.BluetoothDevice car = bondedCar(order.vin);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = immediateFace().getView();
        until(() -> root.findViewById(R.id.ll_car_open) != null && root.findViewById(R.id.ll_car_open).isShown());

        click(root.findViewById(R.id.ll_car_open));
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent photos = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.wm.travel.ui.activity.CarOverallActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getIntExtra("orderType", 0));
        android.bluetooth.BluetoothGatt gatt = keyConnected(car); // the key the app connects to while the photos are taken
        EventBus.getDefault().post(new com.wm.getngo.pojo.event.StartImmediateOrder());
        until(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertEquals("1:" + order.authCode, new String(shadowOf(gatt).getLatestWrittenBytes()));
        until(() -> "2".equals(order.status) && root.findViewById(R.id.tv_finish_use_car) != null && root.findViewById(R.id.tv_finish_use_car).isShown());
    }

    /** In use, the face names the car by its model and series. */
    @Test
    public void immediateOrderInUseNamesItsCarModel() {
        login("13600000031", "1000");
        com.wm.getngo.server.TravelEndpoints.Order order = paidBundOrder("沪A·J2031", "SN31031");
        com.wm.travel.api.TravelApi.getInstance().querystartTravelOrder(order.id).blockingFirst();
        com.wm.getngo.server.TravelEndpoints.Model model = server.endpoints(ImmediateEndpoints.class).point("I3102").cars.get(0).model;
        View root = immediateFace().getView();
        until(() -> root.findViewById(R.id.tv_finish_use_car) != null && root.findViewById(R.id.tv_finish_use_car).isShown());
        assertEquals(model.model + model.series, text(root, R.id.tv_car_model));
    }

    /** A paid order whose car is still to find is cancelled from the face through the cancel page (rental terms). */
    @Test
    public void immediateOrderCancelledThroughTheCancelPage() {
        login("13600000026", "1000");
        com.wm.getngo.server.TravelEndpoints.Order order = paidBundOrder("沪A·J2026", "SN31026");
        View root = immediateFace().getView();
        until(() -> root.findViewById(R.id.tv_cancel_order) != null && root.findViewById(R.id.tv_cancel_order).isShown());

        click(root.findViewById(R.id.tv_cancel_order));
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        com.wm.getngo.ui.activity.OrderCancelActivity cancel = opened(com.wm.getngo.ui.activity.OrderCancelActivity.class);
        click(cancel.findViewById(R.id.btn_complete));
        until(() -> "11".equals(order.status) && cancel.isFinishing());
    }

    /** A car another user's open order holds is refused at its booking, which stays open. */
    @Test
    public void aCarAnOpenOrderHoldsIsNotRentedAgain() {
        login("13600000028", "1000");
        ownCar("沪A·J2028", "SN31028");
        bundOrder("SN31028");
        login("13600000029", "1000");
        MapView map = mapOf(immediateFace());
        until(() -> point(map, "I3102") != null);
        EvcosTestSupport.tap(map, markerOf(map, "I3102").getPosition());
        until(() -> "外滩即时网点".equals(shownText(R.id.tv_address_name)));
        RecyclerView cars = (RecyclerView) shown(R.id.recycler_view);
        layout(cars);
        View held = null;
        for (int i = 0; i < cars.getChildCount(); i++) {
            held = "沪A·J2028".equals(text(cars.getChildAt(i), R.id.tv_plate)) ? cars.getChildAt(i) : held;
        }
        click(held);
        com.wm.travel.ui.activity.ImmediateBookingCarActivity booking = opened(com.wm.travel.ui.activity.ImmediateBookingCarActivity.class);
        until(() -> text(booking, R.id.tv_booking_amount).length() > 0);
        com.wm.travel.ui.event.ImmediateReturnCarSelectNetPointEvent back = new com.wm.travel.ui.event.ImmediateReturnCarSelectNetPointEvent();
        back.mNetPointInfo = point(map, "I3101"); // as the return point page hands it on
        EventBus.getDefault().post(back);
        click(booking.findViewById(R.id.tv_booking_submit));
        until(() -> "该车辆已被租用，请选择其他车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(booking.isFinishing());
    }

    /** The signed-in user's immediate order of car sn from 外滩即时网点 now, back at 陆家嘴即时网点 within the hour: its id. */
    /** A Shanghai branch B3101 as the branch and door-address pages hand it back. */
    private static AuthVehiclePointInfo branch(String name, String openStart, String openEnd) {
        AuthVehiclePointInfo branch = new AuthVehiclePointInfo();
        branch.setBno("B3101");
        branch.setName(name);
        branch.setCityCode("310100");
        branch.setCityName("上海市");
        branch.setOpenTimeStart(openStart);
        branch.setOpenTimeEnd(openEnd);
        return branch;
    }

    /** The rental tab in MainActivity, flipped to booking once the user's city has come. */
    private static TravelFragment bookingFace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(main);
        container.setId(View.generateViewId());
        main.setContentView(container);
        TravelFragment tab = new TravelFragment();
        main.getSupportFragmentManager().beginTransaction().add(container.getId(), tab).commitNow();
        tab.initFragmentView(new MapView(main));
        View root = tab.getView();
        until(() -> !"三亚".equals(text(root, R.id.tv_take_city)) && root.findViewById(R.id.ll_reserve) != null); // the layout's city until the answer
        click(root.findViewById(R.id.ll_reserve));
        until(() -> root.findViewById(R.id.loading).getVisibility() == View.VISIBLE);
        return tab;
    }

    private static String bundOrder(String sn) {
        long now = System.currentTimeMillis();
        return com.wm.travel.api.TravelApi.getInstance().createOrderImmediately("device", String.valueOf(now), "外滩即时网点",
                String.valueOf(now + 3600000L), "陆家嘴即时网点", null, "310100", "V03", "bd", sn, "I3102", "I3101", "310100")
                .blockingFirst().getData().getOrderInfo().getId();
    }

    /** A bundOrder of a car of the test's own, paid from the balance. */
    private com.wm.getngo.server.TravelEndpoints.Order paidBundOrder(String vno, String sn) {
        ownCar(vno, sn);
        com.wm.getngo.server.TravelEndpoints.Order order = rental.findOrder(bundOrder(sn));
        com.wm.getngo.api.Api.getInstance2().accountPay("9", order.code, null, null).blockingFirst();
        return order;
    }

    /** A car of the test's own at 外滩即时网点 (other tests leave open orders on the points' cars, which are then refused). */
    static void ownCar(String vno, String sn) {
        ImmediateEndpoints.Point bund = server.endpoints(ImmediateEndpoints.class).point("I3102");
        bund.cars.add(new ImmediateEndpoints.Car(vno, sn, bund.cars.get(0).model, 100));
    }

    static Marker markerOf(MapView map, String bno) {
        for (Marker m : EvcosTestSupport.markers(map)) {
            ImmediateNetPointInfo info = m.getExtraInfo() == null ? null
                    : (ImmediateNetPointInfo) m.getExtraInfo().getSerializable(ImmediateMainMapUtil.MAKER_INFO_BUNDLE_KEY);
            if (info != null && bno.equals(info.bno)) {
                return m;
            }
        }
        return null;
    }

    private static ImmediateNetPointInfo point(MapView map, String bno) {
        Marker m = markerOf(map, bno);
        return m == null ? null : (ImmediateNetPointInfo) m.getExtraInfo().getSerializable(ImmediateMainMapUtil.MAKER_INFO_BUNDLE_KEY);
    }
}
