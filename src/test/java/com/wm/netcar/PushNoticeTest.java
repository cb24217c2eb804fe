package com.wm.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.service.JPushService;
import com.wm.netcar.ui.activity.EmergencyContactActivity;
import com.wm.netcar.ui.activity.SecurityCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J11: a ride-hailing push (type 2501) shows its message in a notice bar over the screen on top;
 * the screen underneath shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    @Test
    public void pushShowsOnTheTopScreenOnly() {
        Rides.start("13800000011");
        ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation();
        SecurityCenterActivity below = Rides.next(SecurityCenterActivity.class);
        below.findViewById(R.id.rl_contact).performClick();
        EmergencyContactActivity top = Rides.next(EmergencyContactActivity.class);

        Intent push = new Intent()
                .putExtra("cn.jpush.android.MESSAGE", "司机已接单，正在赶来")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"2501\"}");
        Robolectric.buildService(JPushService.class, push).create().startCommand(0, 1);

        Rides.await(() -> notice(top) != null);
        assertEquals("司机已接单，正在赶来", ((TextView) notice(top).findViewById(R.id.tv_msg)).getText().toString());
        assertNull(notice(below));
    }

    private static View notice(android.app.Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("org.aviran.cookiebar");
    }
}
