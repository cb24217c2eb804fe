/*
 * Checks the home screen's enterprise tab for a member of organisation BP001 who is either bound
 * or in audit. member() starts the app driver, signs in, gives the same organisation fields to the
 * server's member record and the local user, then grants location. enterpriseTab() then launches
 * from the launcher and selects the tab, so each order is booked on the server before the tab
 * opens. Pick-up times fall on whole hours some days ahead, and tearDown stops the driver after
 * every test.
 */
package com.wm.getngo.ui.fragment;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.later;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.tap;
import static com.wm.getngo.testsupport.AppDriver.texts;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.component.base.util.SPUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.OrderErEndpoints;
import com.wm.getngo.server.PayEndpoints;
import com.wm.getngo.server.UserEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.ui.activity.AppNavigateActivity;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.activity.OrderAuthInfoActivity;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.service.JPushService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J10: the enterprise tab (专享用车) from the start, by the user's standing with an organisation. */
@RunWith(RobolectricTestRunner.class)
public class HomeAuthFragmentTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600 * 1000L;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** A user of the organisation BP001 ("1" bound, "3" in audit for its park A) as the account has them, signed in on this phone. */
    private static Accounts.User member(String phone, int thirdStatus) {
        AppDriver.start();
        Accounts.User user = ScreenTest.login(phone, "500");
        Map<String, Object> member = new HashMap<>();
        member.put("thirdStatus", thirdStatus);
        member.put("code", "BP001");
        member.put("pName", "申城科技园区A区");
        TestServer.get().endpoints(UserEndpoints.class).members.put(user.id, member);
        DataUtil.getCurrentUser().setThirdStatus(String.valueOf(thirdStatus));
        DataUtil.getCurrentUser().setCode("BP001");
        DataUtil.getCurrentUser().setpName("申城科技园区A区");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return user;
    }

    /** A later start from the launcher to the home screen, on its enterprise tab once the start's module list has it. */
    private static View enterpriseTab() {
        // With first start off and the guide key false, the launcher skips consent and the guide.
        DataUtil.setFirstStart(false);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), DataUtil.SP_KEY_IS_SHOW_GUIDE, false);
        launch(AppNavigateActivity.class, new Intent(Intent.ACTION_MAIN));
        // the module list comes within the splash's second (the app's clock held meanwhile)
        for (long end = System.currentTimeMillis() + 15000; !MyApplication.mIndexModules.contains("rentauth")
                && System.currentTimeMillis() < end; LockSupport.parkNanos(5_000_000L)) {
            ShadowLooper.idleMainLooper();
        }
        later(1000);
        MainActivity home = follow(MainActivity.class);
        // Waits for the tab to appear by its label, then taps it.
        waitUntil("the tabs", () -> texts(home.findViewById(R.id.tl_module)).contains("专享用车"));
        tap(home.findViewById(R.id.tl_module), "专享用车");
        return home.getWindow().getDecorView();
    }

    private static String takePoint(View screen) {
        TextView point = screen.findViewById(R.id.tv_take_point);
        // Null when the screen has no take-point view, as with the audit card.
        return point == null ? null : point.getText().toString();
    }

    /** A bound member books from the organisation's first branch; their unpaid order shows its bar, which opens it. */
    @Test
    public void boundMemberGetsTheFirstBranchAndTheUnpaidOrderBar() {
        Accounts.User user = member("13900002001", 1);
        // Rounds now down to the hour and adds nine days; with now at 10:42, pick-up is 10:00 nine
        // days on.
        long pick = (System.currentTimeMillis() / HOUR + 9 * 24) * HOUR;
        OrderErEndpoints.Order order = TestServer.get().endpoints(OrderErEndpoints.class)
                .book(user, "B310101", "B310101", "E01", pick, pick + 2 * HOUR, false, null);
        View screen = enterpriseTab();
        waitUntil("the default point", () -> "陆家嘴网点".equals(takePoint(screen)));
        waitUntil("the order bar", () -> texts(screen).contains("您当前有未支付的专享订单"));
        tap(screen, "去支付");
        Intent[] info = new Intent[1];
        // Polls the started activities until one is the order screen, which must carry the booked
        // order's id.
        waitUntil("the order screen", () -> (info[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && OrderAuthInfoActivity.class.getName().equals(info[0].getComponent().getClassName()));
        assertEquals(order.id, info[0].getStringExtra("orderId"));
    }

    /**
     * A member back in audit (a park applied for anew) gets the audit card of that park, not the
     * booking, and still the bar of the car they booked before; once the park approves (a push), the booking.
     */
    @Test
    public void memberInAuditGetsTheAuditCardAndTheBookedOrderBar() {
        Accounts.User user = member("13900002002", 3);
        // Ten days ahead at a whole hour; the booking is paid from the balance so it waits to be
        // picked up.
        long pick = (System.currentTimeMillis() / HOUR + 10 * 24) * HOUR;
        OrderErEndpoints er = TestServer.get().endpoints(OrderErEndpoints.class);
        er.pay(er.book(user, "B310102", "B310102", "E01", pick, pick + 2 * HOUR, false, null), PayEndpoints.BALANCE);
        View screen = enterpriseTab();
        waitUntil("the order bar", () -> texts(screen).contains("您当前有待取\u2ecb的专享订单"));
        // While in audit, the card shows the park's name and there is no take-point view.
        assertEquals("申城科技园区A区", ((TextView) screen.findViewById(R.id.tv_auth_address)).getText().toString());
        assertNull(screen.findViewById(R.id.tv_take_point));

        // Approval is set on the server first, so what the app loads after the push sees the
        // member as bound.
        TestServer.get().endpoints(UserEndpoints.class).members.get(user.id).put("thirdStatus", 1);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JPushService.class)
                .putExtra("cn.jpush.android.MESSAGE", "审核通过").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\"}");
        // The push is delivered by starting JPushService with the message and an extra of type
        // "1"; the tab then switches to the booking with the first branch.
        Robolectric.buildService(JPushService.class, push).create().startCommand(0, 1);
        waitUntil("the booking", () -> "陆家嘴网点".equals(takePoint(screen)));
    }
}
