/*
 * Sends pushes into the app's JPushService the way JPush delivers them and records every EventBus
 * post that follows. Each push carries a message or an alert text plus an extra JSON document with
 * a type, an id and a URL. The type decides which events JPushReceiver posts, and in what order.
 * The second test taps the notification an alert leaves behind and checks which activity it
 * starts.
 */
package com.wm.getngo.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.wm.getngo.pojo.event.DepositStatusUpdateEvent;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.PushFinishShareOrderEvent;
import com.wm.getngo.pojo.event.PushRSAuthOrderEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.service.JPushService;
import com.wm.getngo.ui.activity.AppNavigateActivity;

import com.wm.netcar.entity.event.NetcarNoticeEvent;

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
import org.robolectric.RuntimeEnvironment;

/** Pushes as JPush delivers them (through the app's JPushService) reach JPushReceiver, which posts each type's events. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Events are recorded in the order they are posted, so index 0 is the first event a push
     * produced.
     */
    private final List<Object> events = new ArrayList<>();
    private Application app;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // JPushInterface is initialised on the test application before any push arrives.
        JPushInterface.init(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void push(String field, String type) {
        // field picks between a pass-through message and a notification alert; the text becomes
        // the type's own message, for example "消息3" for type 3.
        Intent push = new Intent(app, JPushService.class)
                .putExtra(field, "消息" + type)
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"id\":\"1\",\"url\":\"https://h5.test/a\"}");
        // The service is created and given one start command carrying the push intent; idling the
        // looper then lets the posted events go out before the checks.
        Robolectric.buildService(JPushService.class, push).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tip(int i) {
        // Fails with ClassCastException if the event at index i is not an UpdateOrderTipEvent.
        return ((UpdateOrderTipEvent) events.get(i)).getOrderType();
    }

    @Test
    public void eachPushTypePostsItsEvents() {
        // Type 3 posts a PushFinishAuthOrderEvent first, then an order tip with order type "01".
        push("cn.jpush.android.MESSAGE", "3");
        assertTrue(events.get(0) instanceof PushFinishAuthOrderEvent);
        assertEquals("01", tip(1));
        // The list is cleared between pushes so that each push's events start again at index 0.
        events.clear();
        push("cn.jpush.android.ALERT", "5");
        assertTrue(events.get(0) instanceof PushFinishShareOrderEvent);
        assertEquals("05", tip(1));
        events.clear();
        push("cn.jpush.android.MESSAGE", "7");
        assertTrue(events.get(0) instanceof PushRSAuthOrderEvent);
        events.clear();
        // Type 12 posts only the tip, so the tip is the first event.
        push("cn.jpush.android.MESSAGE", "12");
        assertEquals("06", tip(0));
        events.clear();
        push("cn.jpush.android.MESSAGE", "23");
        assertTrue(events.get(0) instanceof DepositStatusUpdateEvent);
        events.clear();
        // Type 2501, sent as an alert, posts a NetcarNoticeEvent and then a tip with order type
        // "13".
        push("cn.jpush.android.ALERT", "2501");
        assertTrue(events.get(0) instanceof NetcarNoticeEvent);
        assertEquals("13", tip(1));
        events.clear();
        push("cn.jpush.android.MESSAGE", "2601");
        assertEquals("12", tip(0));
        events.clear();
        // An unknown type such as 999 must post nothing at all.
        push("cn.jpush.android.MESSAGE", "999");
        assertTrue(events.isEmpty());
    }

    @Test
    public void tappingANotificationBringsTheAppForward() throws Exception {
        // An alert of type 14 leaves a notification behind; the first one the NotificationManager
        // holds is the one tapped.
        push("cn.jpush.android.ALERT", "14");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending the notification's PendingIntent must queue a start of AppNavigateActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppNavigateActivity.class.getName(), started.getComponent().getClassName());
    }
}
