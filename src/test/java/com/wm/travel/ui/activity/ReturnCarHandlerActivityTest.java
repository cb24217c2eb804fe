package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.travel.RentalTest;
import com.wm.travel.api.TravelApi;
import com.wm.travel.ui.event.VerifyCarFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Calendar;
import java.util.Collections;

/** J8: returning the car: checks, then the car locked over Bluetooth ends the order. */
public class ReturnCarHandlerActivityTest extends RentalTest {

    /**
     * After the photos, the check finds the car outside the return branch (the harmless mistake:
     * parked round the corner) and nothing is locked; parked inside, the check passes, the lock
     * command goes to the car's Bluetooth key and, locked, the order is finished.
     */
    @Test
    public void carParkedInsideIsLockedOverBluetoothAndTheOrderEnds() {
        login("13600000004", "1000");
        TravelEndpoints.Branch branch = rental.branch("B3101");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MINUTE, 10);
        TravelEndpoints.Order order = book(branch, rental.models.get(0), day.getTimeInMillis(), day.getTimeInMillis() + 86400000L, true);
        TravelApi.getInstance().querystartTravelOrder(order.id).blockingFirst();
        rental.moveCar(order.id, branch.lat + 0.01, branch.lng);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName(order.vin);
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));

        Bundle bundle = new Bundle();
        bundle.putString("orderId", order.id);
        bundle.putString("orderCode", order.code);
        bundle.putString("vin", order.vin);
        bundle.putString("aopid", order.aopId);
        bundle.putString("authcode", order.authCode);
        bundle.putString("deviceId", order.deviceId);
        bundle.putString("vno", order.vno);
        bundle.putInt("orderType", 1);
        ARouter.getInstance().build("/travel/ReturnCarHandlerActivity").with(bundle).navigation();
        ReturnCarHandlerActivity returning = opened(ReturnCarHandlerActivity.class);
        EventBus.getDefault().post(new VerifyCarFinishEvent());
        assertEquals("锁车并还车", text(returning, R.id.btn_next));

        click(returning.findViewById(R.id.btn_next));
        until(() -> returning.findViewById(R.id.img_check_location).isShown());
        assertTrue(shadowOf(car).getBluetoothGatts().isEmpty());

        rental.moveCar(order.id, branch.lat, branch.lng);
        click(returning.findViewById(R.id.btn_next));
        until(() -> !shadowOf(car).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(car).getBluetoothGatts().get(0);
        BluetoothGattService key = new BluetoothGattService(TravelBleUtils.CAR_KEY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        key.addCharacteristic(new BluetoothGattCharacteristic(TravelBleUtils.CAR_KEY_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(key);
        shadowOf(car).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals("2:" + order.authCode, new String(shadowOf(gatt).getLatestWrittenBytes()));
        until(() -> "3".equals(order.status) && returning.isFinishing());
    }
}
