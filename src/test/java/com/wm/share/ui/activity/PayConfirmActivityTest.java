/*
 * Drives the pay-confirm screen of a finished car-sharing trip against the test server. setUp
 * makes a user, starts a trip, adds 7 km to the car, finishes the order and opens the screen with
 * its orderId. It then waits until the order's amount is on screen, so every test begins from a
 * loaded, unpaid order. One test walks the WeChat choice and then the balance, too low and then
 * enough, and checks order status, balance and the result page. The other feeds WeChat
 * mini-program replies through AppDriver and checks that payment is decided by the server's
 * record. AppDriver.stop ends each run.
 */
package com.wm.share.ui.activity;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.tap;
import static com.wm.getngo.testsupport.AppDriver.texts;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.wm.getngo.server.PayEndpoints;
import com.wm.getngo.server.ShareEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.share.ShareUser;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a returned car-sharing order: from the balance, not by WeChat or Alipay (absent here). */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmActivityTest {

    private ShareUser user;
    private ShareEndpoints.Order order;
    private PayConfirmActivity screen;

    @Before
    public void setUp() {
        user = new ShareUser("13900000002");
        ShareUser.appStarted();
        order = user.tripStarted(10);
        // The 7 km added before the order is finished is what the details page must later show as
        // "7公里".
        user.car.odometer += 7; // the car's box reports 7 km driven
        user.share.finish(order);
        // as the car-sharing screens open it (/share/PayConfirmActivity with orderId)
        screen = launch(PayConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayConfirmActivity.class)
                .putExtra("orderId", order.id));
        // The amount is formatted to two decimals plus 元, the same form checked on the details
        // page; taps before this wait could reach an empty screen.
        waitUntil("the order shown", () -> texts(root()).contains(String.format("%.2f元", order.amount)));
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private View root() {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void theBalancePaysOnceItCoversTheFeeAndThePayDetailsFollow() {
        tap(root(), "微信支付");
        tap(root(), "确认支付");
        // No WeChat app exists in the test environment, so choosing it ends in this toast and the
        // order stays unpaid.
        assertEquals("本机上未安装微信", ShadowToast.getTextOfLatestToast());

        tap(root(), "余额支付");
        tap(root(), "确认支付");
        // String.valueOf turns a null toast text into "null", so startsWith cannot throw while the
        // reply is still pending.
        waitUntil("refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("账户余额不足"));
        assertEquals(ShareEndpoints.UNPAID, order.status);

        // The balance is raised directly on the server's account; the screen keeps 余额支付 selected,
        // so a second confirm retries the same way.
        user.account.balance = new BigDecimal("50");
        tap(root(), "确认支付");
        waitUntil("paid", screen::isFinishing);
        assertEquals(ShareEndpoints.PAID, order.status);
        // BigDecimal.equals also compares scale, so the balance must be exactly 50 minus the
        // amount, with the amount's scale; for example, 12.50 due leaves 37.50.
        assertEquals(new BigDecimal("50").subtract(order.amount), user.account.balance);
        PayResultActivity details = follow(PayResultActivity.class);
        // the car, the mileage and the amount come with the order's details, after the page's own rows
        waitUntil("the pay details", () -> {
            List<String> shown = texts(details.getWindow().getDecorView());
            return shown.contains(user.car.vno) && shown.contains("7公里") && shown.contains(String.format("%.2f元", order.amount));
        });
    }

    /** WeChat comes back from its pay mini program as its SDK does; the app asks the server, which has no payment until the mini program pays the order. */
    @Test
    public void aWeChatResultIsCheckedWithTheServer() {
        weChatReturns();
        waitUntil("the result checked", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ShareEndpoints.UNPAID, order.status);

        // Recording the payment on the server is the only change before the second, identical
        // reply, so finishing now shows that the outcome comes from the server.
        TestServer.get().endpoints(PayEndpoints.class).markOrderPaid(user.account, ShareEndpoints.PAY_TYPE, order.id);
        weChatReturns();
        waitUntil("paid", screen::isFinishing);
        assertEquals(ShareEndpoints.PAID, order.status);
    }

    private void weChatReturns() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // The reply carries the order id as both code and orderCode, the fields the app reads to
        // find which order to check.
        resp.extMsg = "{\"respCode\":\"100\",\"payMethod\":\"25\",\"code\":\"" + order.id + "\",\"orderCode\":\"" + order.id + "\"}";
        AppDriver.weChatReturns(resp);
    }
}
