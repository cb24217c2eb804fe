/*
 * Runs the Alipay and WeChat pay tools against a plain Robolectric activity and checks what they
 * start, toast and post. The test object subscribes to AliPayAppEvent on the default EventBus in
 * setUp and unsubscribes in tearDown, so events collected in one test never leak into the next.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.alipay.AliPayAppEvent;
import com.app.alipay.AliPayTool;
import com.app.wxpay.WeChatPay;
import com.app.wxpay.WxPayTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The pay tools on the served Alipay and WeChat SDKs, with neither app on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayToolsTest {

    private Activity activity;
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(AliPayAppEvent event) {
        // Collects every AliPayAppEvent posted while a test runs.
        events.add(event);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void alipayOpensTheQrCodeInAlipayButRefusesAnEmptyOrder() {
        AliPayTool tool = new AliPayTool(activity);
        // A QR code link is wrapped into an alipays ACTION_VIEW link and started, and exactly one
        // event follows.
        tool.hfPay("https://qr.alipay.com/bax01");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/bax01", intent.getDataString());
        assertEquals(1, events.size());

        // An empty order string is refused with the argument-error toast, and no activity is
        // started.
        tool.pay("");
        assertEquals(activity.getString(com.app.alipay.R.string.alipay_toast_arg_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void alipayWithNoAppForTheLinkShowsTheFailToastAndPostsNoEvent() {
        shadowOf(activity.getApplication()).checkActivities(true); // nothing on the device resolves alipays://
        // Activity checking turns an unresolved start into a failure, which the tool must answer
        // with its fail toast and no event.
        new AliPayTool(activity).hfPay("https://qr.alipay.com/bax01");
        assertEquals(activity.getString(com.app.alipay.R.string.alipay_toast_result_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void wechatPayEndsInNotInstalled() {
        WeChatPay order = new WeChatPay();
        order.prepayid = "wx201410272009395522657a690389285100";
        // Only prepayid is set; the tool stops at the missing app and reports it with a toast.
        new WxPayTool(activity).pay(order);
        assertEquals("本机上未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
