/*
 * Returns a rented car at its branch over the car's Bluetooth key. The order is booked and started
 * through the API, the car is placed 0.01 degrees of latitude away from the branch, and
 * ReturnCarHandlerActivity is opened through the router with the order's fields. A first attempt
 * must fail the location check without opening any GATT connection. After the car is moved onto
 * the branch, the second attempt must write the lock command and finish the order.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.travel.RentalTest;
import com.wm.travel.api.TravelApi;
import com.wm.travel.ui.event.VerifyCarFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Calendar;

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
        // The take time is ten minutes from now, and the return one day (86400000 ms) after it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MINUTE, 10);
        TravelEndpoints.Order order = book(branch, rental.models.get(0), day.getTimeInMillis(), day.getTimeInMillis() + 86400000L, true);
        // The order is started through the API, so it is in use before the return page opens.
        TravelApi.getInstance().querystartTravelOrder(order.id).blockingFirst();
        // Only the latitude moves, by 0.01 degrees, which places the car outside the branch for
        // the first check.
        rental.moveCar(order.id, branch.lat + 0.01, branch.lng);
        // This is the car's Bluetooth device, found by vin, whose GATT connections are checked
        // below.
        BluetoothDevice car = bondedCar(order.vin);

        // The return page reads these extras by key. orderType 1 is what this rental flow passes.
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
        // The finished-check event is posted so the page moves past the photos. After it, the next
        // button must read the lock-and-return label.
        EventBus.getDefault().post(new VerifyCarFinishEvent());
        assertEquals("锁车并还车", text(returning, R.id.btn_next));

        click(returning.findViewById(R.id.btn_next));
        // The location check's image appearing, with no GATT connection on the car, shows the
        // first attempt stopped before locking.
        until(() -> returning.findViewById(R.id.img_check_location).isShown());
        assertTrue(shadowOf(car).getBluetoothGatts().isEmpty());

        rental.moveCar(order.id, branch.lat, branch.lng);
        click(returning.findViewById(R.id.btn_next));
        BluetoothGatt gatt = keyConnected(car);
        // The lock command written to the key is "2:" followed by the order's auth code.
        assertEquals("2:" + order.authCode, new String(shadowOf(gatt).getLatestWrittenBytes()));
        // Status "3" together with the page finishing is the finished order.
        until(() -> "3".equals(order.status) && returning.isFinishing());
    }
}
