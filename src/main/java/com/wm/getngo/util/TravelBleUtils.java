/*
 * Connects the phone to a car over Bluetooth LE and sends it lock or unlock commands, reporting
 * each outcome through BleCallback. controllCar, or init with isOnlyInit, stores the car details
 * in fields and posts a message to mHandler; the handler calls connect, which reuses a ready
 * connection or opens one to the bonded device named after the VIN. gattCallback discovers the key
 * service and then hands over to onCarReady, which either reports onInitSuccess or writes the
 * command, and the write response ends in onBleSuccess or in controlException and onBleFail. The
 * fields mGatt, mGattReady, mSendCommand and mCommandPending carry the connection state between
 * these steps, while errorShowToast turns error codes into user messages.
 */
package com.wm.getngo.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.view.dialog.CommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.UnLockDialog;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 描述：车况车控工具类
 */
public class TravelBleUtils {
    /**
     * 声明参数
     */
    public static final int BLE_TRAVEL = 1;
    /**
     * Together with BLE_TRAVEL these are the mBleType values; checkBleStatus words its dialog from
     * them, and BLE_SHARE or any other value gives an empty message.
     */
    public static final int BLE_AUTH = 2;
    public static final int BLE_SHARE = 3;
    
    /**
     * UNLOCK_CAR and LOCK_CAR are the mType values and the first part of the written command, so
     * unlock writes "1:<authCode>"; errorShowToast uses lock wording for any value other than
     * UNLOCK_CAR.
     */
    public static final int UNLOCK_CAR = 1;
    public static final int LOCK_CAR = 2;
    
    /**
     * Filled lazily by isBleEnabled and then reused; connect depends on its own isBleEnabled check
     * having set this before it lists bonded devices.
     */
    private BluetoothAdapter bluetoothAdapter;
    private String mAopid;//服务码
    private String mDeviceId;//设备id
    private String mAuthCode;//授权码
    /**
     * connect matches mStrVin against bonded device names, and onCarReady puts mAuthCode into the
     * command text.
     */
    private String mStrVin;//车架号
    private int mType;//车控动作，1为开锁，2为关锁
    private int mBleType;//蓝牙使用场景
    /**
     * Set by controllCar and consumed once by mHandler, which turns it into isConnectedToControl;
     * that flag is cleared when the adapter turns off or a command write succeeds.
     */
    private boolean isToControl = false;
    private boolean isConnectedToControl = false;
    private UnLockDialog mUnlockDialog;
    private int mErrorNum = 0;
    private RxTimerUtil mRxTimerUtil = new RxTimerUtil();
    private int mBle0006ErrorNum = 0;

    /**
     * The car's key service and its command characteristic: a command is written as
     * "type:authCode" (1 unlock, 2 lock) and the car's write response tells the result.
     */
    public static final UUID CAR_KEY_SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    public static final UUID CAR_KEY_COMMAND = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    /**
     * The one open connection; connect closes any earlier one before opening a new one, and
     * disconnectBT closes and nulls it.
     */
    private BluetoothGatt mGatt;
    /**
     * True only after discovery found the key service; connect then skips reconnecting and goes
     * straight to onCarReady.
     */
    private boolean mGattReady;
    /**
     * True when the current connect is for a command (isControlCar == 1); onCarReady clears it
     * before writing, so one connect sends at most one command.
     */
    private boolean mSendCommand;
    /**
     * True from a started write until its onCharacteristicWrite, so a drop in that window is
     * reported as a failure.
     */
    private boolean mCommandPending;
    
    /**
     * Needed for the system service, receiver registration, dialogs and activity starts;
     * contextDestroy nulls it, so it belongs at teardown after those calls.
     */
    private Context context;
    
    /**
     * 回调
     */
    private BleCallback bleCallback;
    
    public TravelBleUtils(Context context) {
        this.context = context;
    }
    
    /**
     * 功能描述：设置蓝牙使用场景
     * @param blType 蓝牙使用场景
     * @return TravelBleUtils
     */
    public TravelBleUtils setBleType(int blType) {
        // Returns this for chaining, e.g. new
        // TravelBleUtils(ctx).setBleType(BLE_AUTH).initBleCallback(cb).registerBleReceiver().
        mBleType = blType;
        return this;
    }
    
    /**
     * 功能描述：设置蓝牙回调
     * @param bleCallback bleCallback
     * @return TravelBleUtils
     */
    public TravelBleUtils initBleCallback(BleCallback bleCallback) {
        // May stay null; every call site checks it, and events are then only logged or dropped.
        this.bleCallback = bleCallback;
        return this;
    }
    
    /**
     * 功能描述：获取蓝牙回调工具类
     * @return BleCallback
     */
    public BleCallback getBleCallBack() {
        return bleCallback;
    }
    
    /**
     * 功能描述：是否打开蓝牙
     */
    public boolean isBleEnabled() {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // A null adapter (no Bluetooth hardware) and a switched-off adapter both give false, so
        // callers cannot tell them apart.
        if (bluetoothAdapter != null) {
            //蓝牙是否打开，一般取这个
            if (bluetoothAdapter.isEnabled() == false) {
                return false;
            }
            else {
                return true;
            }
            
        }
        else {
            //设备不支持蓝牙
            LogUtil.m("不支持蓝牙");
            return false;
        }
    }
    
    /**
     * 功能描述：蓝牙开关监听
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a callback the whole broadcast is ignored, including the
            // isConnectedToControl reset on STATE_OFF.
            if (bleCallback == null) {
                return;
            }
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // With the Integer.MIN_VALUE default, a broadcast without the extra matches no
                // case; the transitional states are ignored too, so only ON and OFF reach the
                // callback.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON://蓝牙已打开
                        bleCallback.onBleSwitch(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF://蓝牙已关闭
                        bleCallback.onBleSwitch(false);
                        // Only the control flag is dropped here; mGatt and mGattReady are left as
                        // they are.
                        isConnectedToControl = false;
                        break;
                }
            }
        }
    };
    
    /**
     * 注册蓝牙开关监听，注册前先解除旧的注册
     */
    public TravelBleUtils registerBleReceiver() {
        try {
            // Unregistering first keeps repeated calls from registering the receiver twice;
            // Android throws IllegalArgumentException for an unregistered receiver, so the first
            // call lands in the catch.
            context.unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException ex) {
            LogUtil.m("BluetoothStateReceiver还没有监听,忽略");
        }
        // 监听蓝牙开关状态
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothReceiver, filter1);
        return this;
    }
    
    /**
     * 功能描述：解注册蓝牙开关监听
     */
    public void unRegisterBleReceiver() {
        // 广播receiver，监听receiver需要关闭掉
        try {
            // Every exception is swallowed, so this can be called more than once or before
            // registering.
            context.unregisterReceiver(bluetoothReceiver);
        } catch (Exception ex) {
        }
    }
    
    /**
     * 初始化蓝牙
     * isOnlyInit 是否只初始化
     */
    public void init(String aopId, String deviceId, String authCode, String vin, boolean isOnlyInit) {
        // connect and the error messages read these values later.
        mAopid = aopId;
        mStrVin = vin;
        mDeviceId = deviceId;
        mAuthCode = authCode;
        // Only-init connects to the car ahead of a command; onInitSuccess tells when it is ready.
        if (isOnlyInit) {
            // arg1 0 makes the connect ready the link without writing a command, and isToControl
            // is untouched, so isConnectedToControl does not change.
            mHandler.sendMessage(mHandler.obtainMessage(0, 0, 0));
        }
    }
    
    /**
     * 功能描述：SDK是否初始化
     */
    public boolean isSecurityEnvInitialized(String aopid) {
		return false;
    
    }

    /**
     * 功能描述：检查蓝牙开关和权限
     * @param type 开关锁
     * @return boolean
     */
    public boolean checkBleStatus(int type) {
        // Stored even when Bluetooth is off, so a later errorShowToast words its message for this
        // action.
        mType = type;
        if (!isBleEnabled()) {
            showBluetoothDialog(context.getResources().getString(R.string.wm_tip),
                    (mBleType == BLE_TRAVEL) ? context.getResources().getString(R.string.wm_bluetooth_tip)
                            : mBleType == BLE_AUTH ? (mType == UNLOCK_CAR ? "EX5开锁需要打开手机蓝牙" : "EX5关锁需要打开手机蓝牙"):"");
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * 功能描述：控制车辆
     * @param type 开关锁
     * @param strVin vin码
     * @param deviceId 车辆id
     */
    public void controllCar(int type, String strVin, String aopId, String deviceId, String authCode) {
        mStrVin = strVin;
        mType = type;
        mAopid = aopId;
        mDeviceId = deviceId;
        mAuthCode = authCode;
        isToControl = true;
        // The handler reads the fields, not the message, so all values are stored first; arg1 1
        // marks a command, and connect runs on the handler's looper after this call returns.
        mHandler.sendMessage(mHandler.obtainMessage(0, 1, 0));
    }
    
    
    /**
     * 功能描述：断开蓝牙
     */
    public void disconnectBT() {
        LogUtil.m("断开蓝牙");
        // close releases the link without waiting for a disconnect callback; clearing the flags
        // makes the next connect start fresh.
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        mGattReady = false;
        mCommandPending = false;
    }
    
    /**
     * 功能描述：删除本地蓝牙钥匙
     */
    public void deleteBTKey() {
        LogUtil.m("删除本地钥匙");
    }
    /**
     * 功能描述：销毁蓝牙
     */
    public void bleDestroy() {
        // The key is deleted before the disconnect, which closes the connection to the car.
        deleteBTKey();
        disconnectBT();
        LogUtil.m("销毁SDK(断开连接)");
    }
    
    /**
     * 功能描述：销毁上下文
     */
    public void contextDestroy(){
        context = null;
    }
    
    private void doorControlByBle(int type) {
    }
    
    /**
     * 功能描述：连接车辆
     */
    public void connect(int type, String strVin, String aopId, final int isControlCar) {
        // Set before the ready check so the reuse path also sends: with a ready link and
        // isControlCar 1, the command is written at once without reconnecting.
        mSendCommand = isControlCar == 1;
        if (mGatt != null && mGattReady) {
            onCarReady(mGatt);
            return;
        }
        // Besides the check, isBleEnabled fills bluetoothAdapter, which the loop below needs.
        if (!isBleEnabled()) {
            controlException("BLE0001", "蓝牙未打开");
            return;
        }
        // The car's Bluetooth is known to the phone under the car's VIN.
        BluetoothDevice car = null;
        // If several bonded devices share the name, the last one wins; a null VIN matches none and
        // ends in BLE0007.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (strVin != null && strVin.equals(device.getName())) {
                car = device;
            }
        }
        if (car == null) {
            controlException("BLE0007", "未找到车辆蓝牙");
            return;
        }
        // Closes a half-open earlier connection (mGatt set but not ready) so only one exists;
        // autoConnect false asks for a direct attempt whose result arrives in gattCallback.
        disconnectBT();
        mGatt = car.connectGatt(context, false, gattCallback);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connected state with a non-success status matches neither branch and is ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Both flags are read before disconnectBT clears them.
                boolean wasReady = mGattReady;
                boolean wasPending = mCommandPending;
                disconnectBT();
                // Reports a drop during connecting, before a queued command was sent, or while a
                // write awaited its response; an idle ready link dropping stays silent, and the
                // next connect reconnects because mGatt is null.
                if (!wasReady || mSendCommand || wasPending) {
                    controlException("BLE0007", "蓝牙连接断开");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A missing key service counts as a failed discovery; mGattReady stays false, so the
            // next connect reconnects.
            if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(CAR_KEY_SERVICE) == null) {
                controlException("BLE0008", "车辆蓝牙服务不可用");
                return;
            }
            mGattReady = true;
            onCarReady(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Writes to other characteristics don't touch the command state.
            if (!CAR_KEY_COMMAND.equals(characteristic.getUuid())) {
                return;
            }
            // Cleared first so a later disconnect isn't reported as a lost command.
            mCommandPending = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                isConnectedToControl = false;
                if (bleCallback != null) {
                    // Passes mType as it is at response time, the action stored when the command
                    // was queued unless a later call changed it.
                    bleCallback.onBleSuccess(mType);
                }
            } else {
                controlException("BLE0018", "车控指令执行失败");
            }
        }
    };

    /** Connected to the car: sends the pending command, or reports the key ready. */
    private void onCarReady(BluetoothGatt gatt) {
        // Only-init path: nothing is written and the caller learns the link is ready.
        if (!mSendCommand) {
            if (bleCallback != null) {
                bleCallback.onInitSuccess();
            }
            return;
        }
        // Cleared before writing so a later onCarReady for the same connect cannot send it again.
        mSendCommand = false;
        BluetoothGattService service = gatt.getService(CAR_KEY_SERVICE);
        BluetoothGattCharacteristic command = service == null ? null : service.getCharacteristic(CAR_KEY_COMMAND);
        if (command == null) {
            controlException("BLE0008", "车辆蓝牙服务不可用");
            return;
        }
        // With mType 2 and authCode "abc" the bytes written are the UTF-8 text "2:abc".
        command.setValue((mType + ":" + mAuthCode).getBytes(StandardCharsets.UTF_8));
        // writeCharacteristic returns false when the write cannot be started, and no write
        // callback follows, so the failure is reported here.
        mCommandPending = gatt.writeCharacteristic(command);
        if (!mCommandPending) {
            controlException("BLE0018", "车控指令发送失败");
        }
    }
    
    /**
     * 异常
     */
    private void controlException(String errorCode, String errorMsg) {
        // Logs e.g. "[BLE0007]未找到车辆蓝牙"; only the code reaches the callback, which can pass it to
        // errorShowToast.
        LogUtil.m("[" + errorCode + "]" + errorMsg);
        
        //告知上层车控结果
        if (bleCallback != null) {
            bleCallback.onBleFail(errorCode);
        }
    }
    
    //异常消息处理
    Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int isControlCar = msg.arg1;
                // Only messages from controllCar find isToControl set, so posts from init leave
                // isConnectedToControl unchanged.
                if (isToControl) {
                    isToControl = false;
                    isConnectedToControl = true;
                }
                // Uses the fields as they are when the message runs, so a controllCar call in
                // between changes what this message sends.
                connect(mType, mStrVin, mAopid, isControlCar);
            }
        }
    };
    
    /**
     * 功能描述：根据错误码提示
     */
    public void errorShowToast(String errorCode) {
        //错误码
        switch (errorCode) {
            // WM0001 shows nothing.
            case "WM0001":
                break;
            //Bluetooth操作异常；
            case "BLE0001":
            case "BLE0002":
                // Only these two codes also close the connection before the message.
                disconnectBT();
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请检查蓝牙连接状态" : "[" + errorCode + "]关锁失败，请检查蓝牙连接状态");
                break;
            // This class raises BLE0007 both for a missing bonded device and for a dropped
            // connection.
            case "BLE0007":
                ToastUtil.showToast("蓝牙连接失败");
                break;
            // Raised here when the key service or its command characteristic is missing.
            case "BLE0008":
                ToastUtil.showToast("蓝牙异常，请重试");
                break;
            // Raised here when a command write fails to start or the car answers with a
            // non-success status.
            case "BLE0018":
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请重试" : "[" + errorCode + "]关锁失败，请重试");
                break;
            case "BLE0046":
                ToastUtil.showToast("账号错误，请稍后重试");
                break;
            case "BLE0004":
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请重试" : "[" + errorCode + "]关锁失败，请重试");
                break;
            case "BLE0019":
                ToastUtil.showToast("距离受限，蓝牙车控功能无法使用");
                break;
            case "BLE0021":
                ToastUtil.showToast("正在执行其他车控指令");
                break;
            case "BLE0022":
                ToastUtil.showToast("请求超时，请稍后重试");
                break;
            //请稍后重试
            case "BLE0023":
            case "BLE0024":
            case "BLE0031":
            case "BLE0035":
            case "BLE0036":
            case "BLE0037":
            case "BLE0039":
            case "BLE0040":
            case "BLE0041":
            case "BLE0042":
            case "BLE0043":
            case "BLE0044":
                // Unlock wording is chosen only when mType == UNLOCK_CAR; every other value gets
                // the lock text.
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请稍后重试" : "[" + errorCode + "]关锁失败，请稍后重试");
                break;
            case "BLE0047":
                ToastUtil.showToast("指令鉴权超时");
                break;
            case "BLE0048":
                ToastUtil.showToast("控制指令非法");
                break;
            //行驶中
            case "BLE0025":
                ToastUtil.showToast("车辆行驶中，车控功能无法使用");
                break;
            //车门开
            case "BLE0026":
                ToastUtil.showToast("车门开，车控功能无法使用");
                break;
            case "BLE0027":
                ToastUtil.showToast("车辆网络异常，请稍后重试");
                break;
            //踩刹车踏板
            case "BLE0028":
                ToastUtil.showToast("车内刹车被踩下，车控功能无法使用");
                break;
            case "BLE0029":
                ToastUtil.showToast("车辆未处于设防状态，车控功能无法使用");
                break;
            case "BLE0030":
            case "BLE0034":
                ToastUtil.showToast("车辆动力模式为开启，车控功能无法使用");
                break;
            //执行中
            case "BLE0032":
                ToastUtil.showToast("正在执行中，请稍等");
                break;
            //电量低
            case "BLE0033":
                ToastUtil.showToast("车辆电量低，车控功能无法使用");
                break;
            case "BLE0038":
                ToastUtil.showToast("车辆授权过期，无法执行操作， 请联系客服");
                break;
            //获取蓝牙钥匙失败
            case "BLE0045":
                ToastUtil.showToast("获取蓝牙钥匙失败，请稍后重试");
                break;
            case "BLE0005":
            case "BLE0009":
            case "BLE0010":
            case "BLE0011":
            case "BLE0012":
            case "BLE0013":
            case "BLE0014":
            case "BLE0015":
            case "BLE0016":
            case "BLE0017":
            case "BLE0020":
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请重试" : "[" + errorCode + "]关锁失败，请重试");
                break;
            //请重试
            case "SEC0002":
            case "SEC0003":
            case "SEC0004":
            case "SEC0005":
            case "SEC0006":
            case "SEC0007":
            case "SEC0008":
            case "SEC0009":
            case "SEC0010":
            case "SEC0011":
            case "SEC0012":
            case "SEC0013":
            case "SEC0014":
            case "SEC0015":
            case "SEC0016":
                // Builds the same "[code]..." form as the ternaries, e.g. "[SEC0005]开锁失败，请重试" for
                // an unlock.
                StringBuilder builder5 = new StringBuilder();
                builder5.append("[");
                builder5.append(errorCode);
                builder5.append(mType == UNLOCK_CAR ? "]开锁失败，请重试" : "]关锁失败，请重试");
                ToastUtil.showToast(builder5.toString());
                break;
            //请开启文件读写权限
            case "SEC0017":
                StringBuilder builder4 = new StringBuilder();
                builder4.append("[");
                builder4.append(errorCode);
                builder4.append(mType == UNLOCK_CAR ? "]开锁失败，请开启文件读写权限" : "]关锁失败，请开启文件读写权限");
                ToastUtil.showToast(builder4.toString());
                break;
            case "BLE0049":
                ToastUtil.showToast("蓝牙钥匙下发中，请30s后重试");
                break;
            case "BLE0050":
                ToastUtil.showToast("车辆网络信号差，请稍后重试");
                break;
            case "BLE0051":
                ToastUtil.showToast("蓝牙钥匙解密失败，请稍后重试！");
                break;
            case "BLE0052":
                ToastUtil.showToast("TBox异常，请稍后重试！");
                break;
            case "BLE0006":
                // Shows the same text as BLE0038.
                ToastUtil.showToast("车辆授权过期，无法执行操作， 请联系客服");
                break;

            // Unlock and lock wording differ here: with mType 2, "BLE9999" shows
            // "[BLE9999]关锁失败，请稍后重试".
            default:
                ToastUtil.showToast(mType == UNLOCK_CAR ? "[" + errorCode + "]开锁失败，请重试" : "[" + errorCode + "]关锁失败，请稍后重试");
                break;
        }
    }
    
    /**
     * 功能描述：展示解锁提示弹窗
     * @param context 上下文
     */
    public void showUnlockTip(Context context) {
        // Uses the given context, not the stored one; each call makes a new dialog and the field
        // keeps only the latest.
        mUnlockDialog = new UnLockDialog(context);
        mUnlockDialog.show();
    }
    
    /**
     * 功能描述：请求系统打开蓝牙
     */
    public void openBLE() {
        // Asks the system to show its enable prompt; if the user agrees and the receiver is
        // registered, the result arrives as STATE_ON through onBleSwitch.
        context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /**
     * 功能描述：蓝牙未打开时的提示窗
     * @param title 标题
     * @param message 提示内容
     */
    public void showBluetoothDialog(String title, String message) {
        // The confirm button sends the same enable request as openBLE; cancel has no listener and
        // just closes the dialog.
        CommonDialogUtil.showCustomDialog(context,
                title,
                message,
                context.getResources().getString(R.string.wm_open_bluetooth),
                context.getResources().getString(R.string.wm_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开蓝牙
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Reads the stored context at click time, not when the dialog was built.
                        context.startActivity(intent);
                    }
                }, null);
    }
    
    /**
     * onBleSuccess follows an acknowledged write, onBleFail carries this class's error codes,
     * onBleSwitch comes from the registered receiver, and onInitSuccess fires when a connect
     * without a command finds the link ready.
     */
    public static interface BleCallback {
        /**
         * 成功回调
         * @param type 开锁、关锁等
         */
        void onBleSuccess(int type);
        
        /**
         * 失败回调
         * @param errorCode 错误码
         */
        void onBleFail(String errorCode);
        
        /**
         * 蓝牙开关回调
         * @param isEnabled 是否开启蓝牙
         */
        void onBleSwitch(boolean isEnabled);
        
        /**
         * 初始化成功回调
         */
        void onInitSuccess();
    }
}
