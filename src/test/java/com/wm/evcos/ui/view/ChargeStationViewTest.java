/*
 * Opens the home page with location permissions granted and waits for its six station markers. A
 * signed-in phone number charges at gun SH002003 through the server's order endpoint. Tapping
 * SH002's position then opens the card, which shows free guns, prices and that latest charge. The
 * card's navigation reports no map app, and tapping its info starts the detail page with the
 * station's ChargerStationDetail. Posting UpdateStationInfoEvent directly shows that the card
 * ignores another station's update and takes its own.
 */
package com.wm.evcos.ui.view;

import static com.wm.evcos.EvcosTestSupport.markers;
import static com.wm.evcos.EvcosTestSupport.nextStarted;
import static com.wm.evcos.EvcosTestSupport.openHome;
import static com.wm.evcos.EvcosTestSupport.tap;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.event.UpdateStationInfoEvent;
import com.wm.evcos.ui.activity.EvcosStationDetailActivity;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.EvcosOrderEndpoints;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2: the card of a station tapped on the charging map; prices, latest charge, its detail page, live updates. */
@RunWith(RobolectricTestRunner.class)
public class ChargeStationViewTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = openHome();
        // Both location permissions are granted on the application context after the home page
        // opens, so later steps that check them find them granted.
        shadowOf(MyApplication.getContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String text(ViewGroup card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
    }

    @Test
    public void cardShowsTheStationOpensItsDetailAndFollowsUpdates() {
        MapView map = activity.findViewById(R.id.bmap_view);
        waitUntil("the stations", () -> markers(map).size() == 6);
        // someone charged there half an hour ago
        Accounts accounts = TestServer.get().accounts();
        // sendCode returns the code that login then accepts, giving a user with no UI steps.
        Accounts.User someone = accounts.login("13911112222", accounts.sendCode("13911112222"));
        // The last argument is minutes ago, which the card shows as "30分钟前".
        TestServer.get().endpoints(EvcosOrderEndpoints.class).charged(someone, "SH002003", 30);
        // SH002's position; the card below shows that station.
        tap(map, new LatLng(31.235000, 121.519000));
        ViewGroup slot = activity.findViewById(R.id.ll_station_info_container);
        // The card is filled after the tap's request returns, so the wait needs both a child and a
        // non-empty name.
        waitUntil("the card", () -> slot.getChildCount() == 1 && text(slot, R.id.tv_location_name).length() > 0);
        ChargeStationView card = (ChargeStationView) slot.getChildAt(0);
        assertEquals("世纪大道充电站", text(card, R.id.tv_location_name));
        assertEquals("快充 1", text(card, R.id.tv_quick_charge_free_num));
        assertEquals("慢充 0", text(card, R.id.tv_quick_slow_free_num));
        assertEquals("1.80 元/度", text(card, R.id.tv_price));
        assertEquals("原价1.60元/度", text(card, R.id.tv_original_price));
        assertEquals("最近充电：30分钟前", text(card, R.id.tv_recent_charging_info));

        // navigating with no map app on the phone: a note, nothing opens
        card.findViewById(R.id.tv_distance).performClick();
        assertEquals(activity.getString(R.string.wm_sorry_no_navi_app), ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.layout_station_info).performClick();
        Intent detail = nextStarted();
        assertEquals(EvcosStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets the station as a serializable extra, which is read back and reused
        // for the update below.
        ChargerStationDetail shown = (ChargerStationDetail) detail.getSerializableExtra("stationDetail");
        assertEquals("SH002", shown.stationId);

        // the detail page posts what changed: another station's news is not this card's
        UpdateStationInfoEvent other = new UpdateStationInfoEvent();
        other.mChargeStationDetail = new ChargerStationDetail();
        other.mChargeStationDetail.stationId = "SH004";
        other.mChargeStationDetail.stationName = "虹桥枢纽P9充电站";
        EventBus.getDefault().post(other);
        // A different station id leaves the card's name unchanged.
        assertEquals("世纪大道充电站", text(card, R.id.tv_location_name));
        // With the free fast count set to 0 on SH002's own detail, the card's fast label must
        // change from 1 to 0.
        shown.highSpeedFree = 0;
        UpdateStationInfoEvent same = new UpdateStationInfoEvent();
        same.mChargeStationDetail = shown;
        EventBus.getDefault().post(same);
        assertEquals("快充 0", text(card, R.id.tv_quick_charge_free_num));
    }
}
