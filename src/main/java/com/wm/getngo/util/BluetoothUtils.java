/*
 * Wraps a TravelBleUtils, which is used only for the Bluetooth-on check and the prompt dialog.
 * sendCommand never touches TravelBleUtils: it logs and calls onConnectFail. The callback must
 * therefore be set before sendCommand, or the command is dropped without a trace. After
 * destroyBle, getBleStatus returns false and showBluetoothDialog does nothing.
 */
package com.wm.getngo.util;

import android.app.Activity;


/**
 * Bluetooth key of an enterprise-rental car. The car's key protocol is not part of the app here,
 * so a command never reaches the car over Bluetooth: it is reported as a failed connection, and
 * the screen (ConnectFailCallback.onConnectFail) sends it through the server instead.
 */
public class BluetoothUtils {

    public interface ConnectFailCallback {
        void onConnectFail();

        void onLockResult(boolean result, String message);
    }

    private TravelBleUtils mBle;
    private ConnectFailCallback mCallback;

    public BluetoothUtils(Activity activity) {
        this.mBle = new TravelBleUtils(activity);
    }

    public void setConnectFailCallback(ConnectFailCallback callback) {
        this.mCallback = callback;
    }

    /** Whether Bluetooth is on. */
    public boolean getBleStatus() {
        // False when Bluetooth is off and also after destroyBle.
        return mBle != null && mBle.isBleEnabled();
    }

    /**
     * @param bid    the car's key id
     * @param btName the car's Bluetooth name
     * @param unlock true to open, false to lock
     */
    public void sendCommand(String bid, String btName, boolean unlock) {
        LogUtil.e("BluetoothUtils " + (unlock ? "unlock " : "lock ") + btName + " (" + bid + "): no Bluetooth key, via server");
        if (mCallback != null) {
            // Every command ends here, whatever bid, btName or unlock say.
            mCallback.onConnectFail();
        }
    }

    /** Asks the user to turn Bluetooth on. */
    public void showBluetoothDialog(Activity activity) {
        if (mBle != null) {
            mBle.showBluetoothDialog("提示", "蓝牙未打开，请打开蓝牙后再操作车辆");
        }
    }

    public void destroyBle() {
        mCallback = null;
        mBle = null;
    }
}
