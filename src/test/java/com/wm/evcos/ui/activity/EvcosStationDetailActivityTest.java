/*
 * Opens the station detail screen the way a search result does, with a StationIntentData extra
 * carrying a station id and the "TELD" type, against the BackendServer that startApp returns. An
 * unknown id only shows the server's message. Station SH002 fills the header, the price dialog and
 * a photo preview. The collect action depends on the order of steps. Signed out, it starts the
 * login page. Once login has put a user on the server, it succeeds, confirmed by the
 * UpdateStationInfoEvent caught on the EventBus and by that user's entry in the server's collected
 * set.
 */
package com.wm.evcos.ui.activity;

import static com.wm.evcos.EvcosTestSupport.login;
import static com.wm.evcos.EvcosTestSupport.nextStarted;
import static com.wm.evcos.EvcosTestSupport.startApp;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.event.UpdateStationInfoEvent;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.server.EvcosEndpoints;
import com.wm.getngo.ui.activity.ImagePreviewActivity;
import com.wm.getngo.ui.activity.UserLoginActivity;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3: the station detail as a search result opens it; prices, guns, collect. */
@RunWith(RobolectricTestRunner.class)
public class EvcosStationDetailActivityTest {

    /**
     * Kept from startApp so the test can sign a user in and read the collect endpoint's state
     * afterwards.
     */
    private BackendServer server;
    /**
     * Last UpdateStationInfoEvent the screen posted; it is reset before the signed-in tap so the
     * wait sees only the reply to that tap.
     */
    private UpdateStationInfoEvent update;

    @Subscribe
    public void onUpdate(UpdateStationInfoEvent event) {
        update = event;
    }

    @Before
    public void setUp() {
        server = startApp();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call launches a fresh activity; the extra key "stationIntentData" is the one the screen
     * reads its station from.
     */
    private EvcosStationDetailActivity open(String stationId) {
        StationIntentData data = new StationIntentData();
        data.stationId = stationId;
        data.evcosType = "TELD";
        Intent intent = new Intent().putExtra("stationIntentData", data);
        return launch(EvcosStationDetailActivity.class, intent);
    }

    /**
     * Reads the text of the TextView with that id under root; a missing view fails the test with
     * an exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsPricesAndGunsAndCollectsForTheSignedInUser() {
        // a station the server does not know: its message, nothing shown
        open("SH999");
        // The server's failure message arrives asynchronously, so the latest toast is polled until
        // it matches.
        waitUntil("the failure", () -> "电站不存在".equals(ShadowToast.getTextOfLatestToast()));

        EvcosStationDetailActivity activity = open("SH002");
        // Header fields are looked up from the window's decor view, so they are found wherever the
        // header sits in the hierarchy.
        View header = activity.getWindow().getDecorView();
        // Waits for the station description to be filled, since the detail request completes after
        // launch.
        waitUntil("the detail", () -> text(header, R.id.tv_evcos_station_desc).length() > 0);
        assertEquals("世纪大道充电站", text(header, R.id.tv_evcos_station_desc));
        assertEquals("共6个充电桩", text(header, R.id.tv_list_num));
        assertEquals("1", text(header, R.id.tv_quick_charge_free_num));
        assertEquals("1.80元/度", text(header, R.id.tv_evcos_money));
        assertEquals("原价1.60元/度", text(header, R.id.tv_original_total_price));
        assertEquals("0.30元/分钟", text(header, R.id.tv_delay_fee));
        assertEquals("4008001002", text(header, R.id.tv_contact_phone));
        RecyclerView guns = ((WMRefreshView) activity.findViewById(R.id.rv_evcos_station_details)).getRecyclerView();
        // Six piles in the header text give six gun rows, plus the header row, so 1 + 6 = 7 items.
        assertEquals(1 + 6, guns.getAdapter().getItemCount()); // the header and one row per gun

        // prices of the day: one slot here
        header.findViewById(R.id.tv_price_detail).performClick();
        // The price button opens a dialog; its single time slot covers the whole day.
        assertEquals("00:00-24:00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_service_time));

        // its photos, paged full screen
        header.findViewById(R.id.fl_evcos_station_image).performClick();
        // follow yields the started ImagePreviewActivity; the first child of its content view is
        // the ViewPager, with one page per photo.
        ViewGroup preview = follow(ImagePreviewActivity.class).findViewById(android.R.id.content);
        assertEquals(2, ((ViewPager) preview.getChildAt(0)).getAdapter().getCount());

        // collect while signed out goes to the login page
        header.findViewById(R.id.tv_my_save).performClick();
        // With no user signed in, collecting only starts the login page.
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Accounts.User user = login(server, "13600000010");
        // Cleared so an event left over from earlier cannot satisfy the wait below.
        update = null;
        header.findViewById(R.id.tv_my_save).performClick();
        waitUntil("the collect reply", () -> update != null);
        assertTrue(update.mChargeStationDetail.isCollect);
        // The server keeps collected station ids per user id, so SH002 must now be in the
        // signed-in user's set.
        assertTrue(server.endpoints(EvcosEndpoints.class).collected.get(user.id).contains("SH002"));
    }
}
