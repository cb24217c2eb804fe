/*
 * Uses ChargingTest's helpers to walk from the pre-auth page through the scan entry to the screen
 * where a device id is typed. An unknown id shows a toast and starts nothing. A known double-gun
 * device opens a popup that lists both guns. Choosing the second gun and confirming finishes the
 * screen and starts StartChargeActivity with that gun's ChargingStationInfo.
 */
package com.wm.evcos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.ChargingTest;
import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.getngo.R;

import org.junit.Test;

/** J8 (and J16's way on): typing the device id after the scan entry, one gun of a double-gun device. */
public class InputDeviceIdActivityTest extends ChargingTest {

    @Test
    public void anUnknownIdIsRefusedAndAGunOfADoubleGunDeviceIsChosen() {
        newUser("100");
        // the pre-auth page goes on to charging through the scan entry, which hands on to typing
        PreAuthOpenActivity preAuth = route("/evcos/PreAuthOpenActivity", PreAuthOpenActivity.class, new Bundle());
        click(preAuth, R.id.btn_commit);
        QrCodeActivity scan = opened(QrCodeActivity.class);
        // its tip names the card operator (from the operators the app loaded)
        assertEquals("安悦充电", text(scan, R.id.tv_operator));
        InputDeviceIdActivity screen = opened(InputDeviceIdActivity.class);
        View confirm = screen.findViewById(R.id.btn_confirm);
        // Picks the operator whose view carries the tag "UNIEV" before any id is typed.
        click(screen.getWindow().getDecorView().findViewWithTag("UNIEV"));
        EditText id = screen.findViewById(R.id.et_device_id);

        id.setText("SH009E01");
        click(confirm);
        until(() -> "未找到该设备，请核对设备编号".equals(evcosToast()));
        // An unknown id starts no further screen.
        assertNull(next());

        id.setText("SH001E01");
        click(confirm);
        until(() -> popup() != null);
        RecyclerView guns = popup().findViewById(R.id.rv_gun);
        // The popup's list is laid out by hand so its gun rows exist as child views.
        layout(guns);
        assertEquals(2, guns.getChildCount());
        assertEquals("B枪 直流60kW", text(guns.getChildAt(1), R.id.tv_gun_description));
        // Row index 1 is the B gun, which is why the connector id expected below ends in 002.
        click(guns.getChildAt(1));
        click(popup().findViewById(R.id.btn_confirm));
        until(() -> screen.isFinishing());
        Intent start = next();
        assertEquals(StartChargeActivity.class.getName(), start.getComponent().getClassName());
        ChargingStationInfo info = (ChargingStationInfo) start.getSerializableExtra("stationInfo");
        // The started intent carries the chosen gun's connector id together with its station's
        // name.
        assertEquals("SH001002", info.connectorId);
        assertEquals("陆家嘴滨江充电站", info.stationName);
    }
}
