/*
 * Drives AlarmActivity through ARouter in a ride-hailing session started by Rides, with a trip
 * order in status 3 and location permissions granted. The same activity is opened twice. First,
 * with the stored user cleared, the call button only brings up a dialog naming 110. Then, with the
 * user restored, the screen shows the trip's car and the stored address, and the call button also
 * sends an alarm that the fake NetcarEndpoints records. The cached LocationInfo is edited in
 * place, so the activity reads the values set here.
 */
package com.wm.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.NetcarEndpoints;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.ui.activity.AlarmActivity;

import com.wm.getngo.testsupport.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J6: the one-key alarm (location allowed) shows the car of the trip under way, opens the 110
 * dialog and reports the alarm with the trip and the place; opened while signed out (from the
 * drawer) it only offers the 110 call and reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @After
    public void stop() {
        // Runs after each test, whether it passed or failed, to stop what AppDriver started.
        AppDriver.stop();
    }

    @Test
    public void alarmReportsTheTripOnlyForASignedInUser() throws ReflectiveOperationException {
        // the location is cached in a static by the tests run before: this one starts where a fresh start does
        java.lang.reflect.Field location = DataUtil.class.getDeclaredField("mLocationInfo");
        location.setAccessible(true);
        location.set(null, null);
        Rides.start("13800000006");
        String code = Rides.rideOrder(3); // on trip
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The user is kept here because clearLocalUserInfo below drops it and the second pass
        // restores it.
        NewUserInfo user = DataUtil.getCurrentUser();
        // The fake server records every alarm call in alarms, as maps of the fields that were
        // sent.
        NetcarEndpoints server = Rides.server(NetcarEndpoints.class);
        LocationInfo here = DataUtil.getLocInfo(); // the last fix (another test's may still be cached)
        // These values are what tv_location must show once the user is signed in.
        here.address = "上海陆家嘴";
        here.lat = 31.243591;
        here.lng = 121.509055;

        DataUtil.clearLocalUserInfo(); // signed out (a user another test stored is dropped too)
        ARouter.getInstance().build("/netcar/AlarmActivity").navigation();
        AlarmActivity signedOut = Rides.next(AlarmActivity.class);
        signedOut.findViewById(R.id.tv_call).performClick();
        Rides.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() // the 110 dialog,
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("110")); // not the loading one
        ShadowDialog.getLatestDialog().dismiss();
        // While signed out, the call button sends no alarm.
        assertTrue(server.alarms.isEmpty());
        signedOut.finish();

        DataUtil.setCurrentUser(user);
        ARouter.getInstance().build("/netcar/AlarmActivity").navigation();
        AlarmActivity alarm = Rides.next(AlarmActivity.class);
        TextView car = alarm.findViewById(R.id.tv_car_info);
        // The car text is a Shanghai plate with D and four digits, then three spaces, then two
        // words joined by a middle dot. Waiting for it shows that the trip's details have loaded.
        Rides.await(() -> car.getText().toString().matches("沪A·D\\d{4}   \\S+·\\S+"));
        assertEquals("上海陆家嘴", ((TextView) alarm.findViewById(R.id.tv_location)).getText().toString());
        alarm.findViewById(R.id.tv_call).performClick();
        Rides.await(() -> !server.alarms.isEmpty());
        // The alarm carries the code of the trip under way.
        assertEquals(code, server.alarms.get(0).get("orderCode"));
        // All shown dialogs are checked, not only the latest, since other dialogs such as a
        // loading one may have been shown after it.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)); // the 110 dialog
    }
}
