/*
 * Runs a whole car-sharing session in one test through the real start: the splash, then the main
 * screen, then the share tab. It fetches the point list and the adverts, shows the cars of a point
 * and books one. Booking is refused first for the missing deposit and succeeds once the deposit is
 * marked paid. The trip is then opened and ended. The server's account and order objects are
 * changed and read directly between taps, so each step's result is checked on both sides.
 */
package com.wm.share.ui.fragment;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.later;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.tap;
import static com.wm.getngo.testsupport.AppDriver.texts;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.component.base.util.SPUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.server.MiscEndpoints;
import com.wm.getngo.server.ShareEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.ui.activity.AccountDepositActivity;
import com.wm.getngo.ui.activity.AppNavigateActivity;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.util.DataUtil;
import com.wm.share.ShareUser;
import com.wm.share.ui.activity.ConfirmFinishOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** The car-sharing tab: a car found, booked, the trip started and ended towards the return. */
@RunWith(RobolectricTestRunner.class)
public class HomeShareFragmentTest {

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Takes the first dialog still showing whose texts contain the given text. An AssertionError,
     * rather than null, makes the test fail with the text it sought.
     */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The adverts the share tab's flipping strip holds, shown or waiting their turn. */
    private static List<String> adverts(MainActivity home) {
        List<String> out = new ArrayList<>();
        ViewGroup strip = home.findViewById(R.id.home_share_top_ad_view).findViewById(R.id.marqueeView);
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            out.add(((TextView) strip.getChildAt(i).findViewById(R.id.home_top_ad_tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void aCarIsBookedUsedAndReturned() {
        ShareUser user = new ShareUser("13900000003");
        MiscEndpoints misc = TestServer.get().endpoints(MiscEndpoints.class);
        // Two adverts exist before the app starts, so the first fetch must show both.
        misc.addAd("5", null, "分时特惠", "分时租车每分钟0.3元");
        misc.addAd("5", null, "免赔服务", "5元免赔，安心用车");
        // A negative deposit status makes the first booking fail; it is set to 1 before the second
        // try.
        user.account.depositStatus = -1;
        // Skipping the first-start and guide screens lets the splash lead straight to
        // MainActivity.
        DataUtil.setFirstStart(false);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), DataUtil.SP_KEY_IS_SHOW_GUIDE, false);
        launch(AppNavigateActivity.class, new Intent(Intent.ACTION_MAIN));
        // the module list the start asks for comes within the splash's second (the app's clock held
        // meanwhile: on a loaded machine the answer may take longer than that second)
        for (long end = System.currentTimeMillis() + 15000; !MyApplication.mIndexModules.contains("tsr")
                && System.currentTimeMillis() < end; LockSupport.parkNanos(5_000_000L)) {
            ShadowLooper.idleMainLooper();
        }
        // Only now does the splash's second pass, so MainActivity starts after the module list is
        // in.
        later(1000);
        MainActivity home = follow(MainActivity.class);
        View screen = home.getWindow().getDecorView();
        // the home tabs as the module list the app fetched at its start gives them
        waitUntil("the tabs", () -> texts(home.findViewById(R.id.tl_module)).contains("分时租车"));
        later(2000);
        tap(home.findViewById(R.id.tl_module), "分时租车");
        waitUntil("the points", () -> !DataUtil.getShareVehiclePointList().isEmpty());
        // the share adverts, each once however often the tab comes back and fetches them again
        waitUntil("the adverts", () -> adverts(home).contains("5元免赔，安心用车"));
        // A third advert added after the first fetch; leaving for 充电 and coming back makes the tab
        // fetch again.
        misc.addAd("5", null, "新车上线", "新车上线，首单立减");
        tap(home.findViewById(R.id.tl_module), "充电");
        tap(home.findViewById(R.id.tl_module), "分时租车");
        waitUntil("the adverts again", () -> adverts(home).contains("新车上线，首单立减"));
        // The exact list fails if a refetch appends the first two adverts a second time, and it
        // also fixes their order as added.
        assertEquals(Arrays.asList("分时租车每分钟0.3元", "5元免赔，安心用车", "新车上线，首单立减"), adverts(home));

        // 立即用车: the cars of the first point with free cars
        home.findViewById(R.id.iv_now_start).performClick();
        waitUntil("the cars", () -> texts(screen).contains("立即预约"));
        assertTrue(texts(screen).contains("人民广场停车场"));
        // no deposit paid yet: the server refuses and the app offers the deposit page
        tap(screen, "立即预约");
        // Waits for the latest dialog specifically, since earlier shown dialogs stay in
        // ShadowDialog's list.
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未缴押金"));
        Dialog refusal = dialogWith("未缴押金");
        tap(refusal.getWindow().getDecorView(), "缴押金");
        assertFalse(refusal.isShowing());
        // getNextStartedActivity consumes the intent, so the deposit page's start is not seen
        // again by the later peek and follow.
        assertEquals(AccountDepositActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        user.account.depositStatus = 1;
        tap(screen, "立即预约");
        waitUntil("the booked car", () -> texts(screen).contains("取车倒计时 "));
        // Keeps the last order belonging to this user in the map's iteration order. If the user
        // has none, order stays null and the next line fails.
        ShareEndpoints.Order order = null;
        for (ShareEndpoints.Order o : user.share.orders.values()) {
            order = o.user == user.account ? o : order;
        }
        // The plate is shown with a space after its first two characters, so "沪A12345" appears as
        // "沪A 12345".
        assertTrue(texts(screen).contains(order.car.vno.substring(0, 2) + " " + order.car.vno.substring(2)));

        home.findViewById(R.id.ll_car_open).performClick();
        // Opening the car needs the 开启行程 confirmation before the server marks the order in use.
        tap(dialogWith("开启行程").getWindow().getDecorView(), "确定");
        waitUntil("the trip", () -> texts(screen).contains("结束行程"));
        assertEquals(ShareEndpoints.IN_USE, order.status);

        tap(screen, "结束行程");
        later(100);
        // Ending the trip starts the return screen asynchronously, so the test peeks without
        // consuming the intent until it appears; follow then takes it.
        waitUntil("the return screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent returning = follow(ConfirmFinishOrderActivity.class).getIntent();
        assertEquals(order.id, returning.getStringExtra("orderId"));
        assertEquals(order.authCode, returning.getStringExtra("authCode"));
    }
}
