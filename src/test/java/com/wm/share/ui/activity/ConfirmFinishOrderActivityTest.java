/*
 * Returns a shared car over a simulated Bluetooth key. The user's car is bonded under its vin and
 * the trip is started 12 minutes ago, then ConfirmFinishOrderActivity is launched with the extras
 * the sharing tab passes. With the phone's Bluetooth off, the return only asks for Bluetooth and
 * opens no GATT connection. With Bluetooth on, the test supplies the key service, simulates the
 * connection, and checks the bytes written. Then the trip must end unpaid on the server and the
 * payment screen must open for the order.
 */
package com.wm.share.ui.activity;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.texts;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.wm.getngo.R;
import com.wm.getngo.server.ShareEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.share.ShareUser;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** Returning the car: locked by its Bluetooth key, the trip ends and its payment opens. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmFinishOrderActivityTest {

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void theCarLockedOverBluetoothEndsTheTrip() {
        ShareUser user = new ShareUser("13900000001");
        ShareUser.appStarted();
        ShareEndpoints.Order order = user.tripStarted(12);
        // The bonded device is named with the car's vin, which is also passed in the intent.
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(car).setName(user.car.vin);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));
        // Bluetooth is turned off after bonding so the first tap meets the prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // as the car-sharing tab opens it (/share/ConfirmFinishOrderActivity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmFinishOrderActivity.class)
                .putExtra("orderId", order.id).putExtra("aopid", user.car.aopId).putExtra("vin", user.car.vin)
                .putExtra("deviceID", user.car.deviceId).putExtra("authCode", order.authCode).putExtra("orderType", false);
        ConfirmFinishOrderActivity screen = launch(ConfirmFinishOrderActivity.class, intent);

        // the phone's Bluetooth is off: asked to turn it on, the trip goes on
        screen.findViewById(R.id.tv_confirm_return).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还车需要打开手机蓝牙功能"));
        // No GATT connection is opened while Bluetooth is off.
        assertTrue(shadowOf(car).getBluetoothGatts().isEmpty());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screen.findViewById(R.id.tv_confirm_return).performClick();
        // The app connects on its own thread, so the test waits for the GATT object before it adds
        // the service.
        waitUntil("the car connected", () -> !shadowOf(car).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(car).getBluetoothGatts().get(0);
        // Builds the key service with a writable command characteristic using the UUIDs
        // TravelBleUtils defines, so service discovery finds them.
        BluetoothGattService key = new BluetoothGattService(TravelBleUtils.CAR_KEY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        key.addCharacteristic(new BluetoothGattCharacteristic(TravelBleUtils.CAR_KEY_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(key);
        // Reporting the connection makes the app discover the services and write its command.
        shadowOf(car).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The written command is "2:" followed by the order's authCode from the server.
        assertEquals("2:" + order.authCode, new String(shadowOf(gatt).getLatestWrittenBytes()));

        waitUntil("the trip ended", screen::isFinishing);
        assertEquals(ShareEndpoints.UNPAID, order.status);
        // follow opens the screen the app started next and returns it; its orderId must be this
        // trip's.
        assertEquals(order.id, follow(PayConfirmActivity.class).getIntent().getStringExtra("orderId"));
    }
}
