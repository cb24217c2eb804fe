/*
 * Asks the user to confirm returning the car, then ends the order in one of two ways. For an auth
 * order that is not EX5, "confirm return" calls the finish-auth-order API directly. In every other
 * case it first sends a Bluetooth lock command (type 2) through TravelBleUtils, and EX5BleCallback
 * calls the matching finish API only after the lock succeeds. isControlFinishOrder links the
 * user's tap to that later callback, and mEX5ControlType picks the command to send. Results go out
 * over EventBus, and a share order that still needs payment opens the pay confirmation page.
 */
package com.wm.share.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.FinishShareOrderInfo;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.share.api.ShareApi;
import com.wm.share.model.pojo.MessageEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/share/ConfirmFinishOrderActivity")
public class ConfirmFinishOrderActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Extra keys for this screen. The injector reads the same strings, and ORDER_TYPE carries a
     * boolean rather than a type code.
     */
    public static final String INTENT_ORDER_ID = "orderId";
    public static final String INTENT_AUTH_CODE = "authCode";
    public static final String INTENT_VIN = "vin";
    public static final String INTENT_DEVICE_ID = "deviceID";
    public static final String INTENT_IS_ORDER_LIST = "isOrderList";
    public static final String ORDER_TYPE = "orderType";
    public static final String IS_EX5 = "isEx5";
    public static final String INTENT_AOPID = "aopid";

    private TextView mTvContinueUse;
    private TextView mTvConfirmReturn;
    private TravelBleUtils mTraveBleUtils;

    /**
     * These fields are filled by the generated ARouter injector, so they stay package-private for
     * it to assign them.
     */
    String orderId;
    String authCode;
    String carVin;
    String aopid;
    String deviceId;
    boolean isAuthOrder = false;
    boolean isEx5 = false;
    /**
     * Command code passed to controllCar. Confirming a return sets it to 2, the value onBleSuccess
     * treats as a completed lock.
     */
    private int mEX5ControlType;
    /**
     * True only from a confirm-return tap until the Bluetooth outcome. It is cleared when
     * Bluetooth is off, on any BLE failure, and after any BLE success, so a lock that arrives
     * later cannot end the order by itself.
     */
    private boolean isControlFinishOrder = false;
    private PermissionRequestUtils permissionRequestUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_confirm_finish_order;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.share_title_finish_order));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mTvContinueUse = findViewById(R.id.tv_continue_use);
        mTvConfirmReturn = findViewById(R.id.tv_confirm_return);

        mTvContinueUse.setOnClickListener(this);
        mTvConfirmReturn.setOnClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        mTraveBleUtils = new TravelBleUtils(this);
        // The callback must be registered before any command is sent, because success and failure
        // are reported only through it.
        mTraveBleUtils.registerBleReceiver().initBleCallback(EX5BleCallback);
        // Must run before any bleControllCar call, since that method uses permissionRequestUtils
        // without a null check.
        initPermissionRequest();
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View v) {
        // Both buttons log the same event id, and the "pop up" value tells them apart: 02 means
        // continue using, 01 means confirm return.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_continue_use:
                map.put("pop up", "02");
                WMAnalyticsUtils.onEvent("06002004", map);
                finish();
                break;
            case R.id.tv_confirm_return:
                map.put("pop up", "01");
                WMAnalyticsUtils.onEvent("06002004", map);
                // Non-EX5 auth orders skip Bluetooth entirely. Share orders and EX5 auth orders
                // must lock the car before the order can be finished.
                if (isAuthOrder && !isEx5) {
                    httpFinishAuthOrder(orderId);
                } else {
                    // The flag is set before checkAuth so that the lock success callback knows
                    // this lock belongs to a return request.
                    isControlFinishOrder = true;
                    mEX5ControlType = 2;
                    checkAuth(true);
                }
                break;
        }
    }

    /**
     * If Bluetooth is off, shows a prompt whose text depends on isReturnCar, drops the pending
     * return and stops. Otherwise it shows the loading dialog, which stays up until a BLE callback
     * or a permission failure closes it.
     */
    public void checkAuth(final boolean isReturnCar) {
        if (!mTraveBleUtils.isBleEnabled()) {
            mTraveBleUtils.showBluetoothDialog("蓝牙未开启", isReturnCar ? "还车需要打开手机蓝牙功能" : "您需要开启蓝牙才能开关车门");
            isControlFinishOrder = false;
            return;
        }
        showDialog();
        bleControllCar();
    }

    /**
     * Ends a share order on the server. A result with hasPay false shows a zero-fee dialog whose
     * button closes the screen. A result that needs payment opens /share/PayConfirmActivity with
     * the same orderId and closes this screen at once. Each branch posts a MessageEvent, "31" or
     * "32", so other screens can react.
     */
    public void finishShareOrder(String orderId) {
        addSubscribe(ShareApi.getInstance().finishShareOrder(orderId)
                .compose(RxUtil.rxSchedulerHelper())//对Flowable流中的所有元素进行统一的线程调度
                .compose(RxUtil.handleResult())//对结果进行预处理
                .subscribeWith(new CommonSubscriber<FinishShareOrderInfo>(){

                    @Override
                    protected void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        closeDialog();
                    }

                    @Override
                    public void onNext(FinishShareOrderInfo finishShareOrderInfo) {
                        closeDialog();
                        if (finishShareOrderInfo != null){
                            if (!finishShareOrderInfo.hasPay){//订单无需再支付
                                CommonDialogUtil.showNoTitleDialog(ConfirmFinishOrderActivity.this,
                                        "费用为0 无需支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

                                // Posted right after the dialog is shown, not when it is
                                // dismissed.
                                MessageEvent messageEvent = new MessageEvent("31", "无需支付");
                                EventBus.getDefault().post(messageEvent);
                            }else {//订单需要支付 跳转支付页面
                                ARouter.getInstance().build("/share/PayConfirmActivity").withString("orderId", orderId).navigation();

                                MessageEvent messageEvent = new MessageEvent("32", "转到支付页");
                                EventBus.getDefault().post(messageEvent);
                                finish();
                            }
                        }else {
                            CommonDialogUtil.showDialog(ConfirmFinishOrderActivity.this,
                                    "还车失败", "还车需要打开手机蓝牙功能",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtil.showToast("打开蓝牙");
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        closeDialog();
                    }
                }));
    }

    /**
     * Ends an auth order through the RxJava 1 Api. Status "10000" counts as success: it posts
     * UpdateOrderTipEvent("01") and PushFinishAuthOrderEvent(true), then closes the screen. Any
     * other status shows the server's msg. Every stream error shows the same no-network toast,
     * whatever the cause.
     */
    private void httpFinishAuthOrder(String orderId) {
        showDialog();
        addSubscription(Api.getInstance().finishAuthOrder(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("onCompleted -->");
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // The dialog is closed here, before the screen finishes or the toast
                        // appears, and again in onCompleted.
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                            EventBus.getDefault().post(new PushFinishAuthOrderEvent(true));
                            ConfirmFinishOrderActivity.this.finish();
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Results may arrive off the main thread, so all UI work is posted with runOnUiThread.
     */
    TravelBleUtils.BleCallback EX5BleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onInitSuccess() {

        }

        @Override
        public void onBleSuccess(final int type) {
            LogUtil.m("回调成功：" + type);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The screen may already be finishing by the time the posted runnable runs, so
                    // it touches no views in that case.
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtil.showToast(type == 1 ? "开锁成功" : "关锁成功");
                    closeDialog();
                    if (type == 1) {
                        mTraveBleUtils.showUnlockTip(ConfirmFinishOrderActivity.this);
                    }
                    // Only a lock result (2) with a pending return ends the order. An auth order
                    // here must be EX5, because non-EX5 auth orders never reach Bluetooth.
                    // Example: an EX5 auth order locks with type 2, the flag is true, and
                    // httpFinishAuthOrder runs.
                    if (type == 2 && isControlFinishOrder){
                        if (isAuthOrder){
                            httpFinishAuthOrder(orderId);
                        }else {
                            finishShareOrder(orderId);
                        }
                    }

                    isControlFinishOrder = false;
                }
            });
        }

        @Override
        public void onBleSwitch(boolean isOpen) {
        }

        @Override
        public void onBleFail(final String errorCode) {
            // Cleared on the callback thread before the UI work is posted.
            isControlFinishOrder = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    mTraveBleUtils.errorShowToast(errorCode);
                }
            });
        }
    };


    /**
     * Sends the command only when requestBleSdkPermission returns true. Otherwise the result
     * arrives in the permission callback: onFailure closes the dialog and shows the settings tip,
     * and onSuccessful does nothing, so no command is sent from there.
     */
    public void bleControllCar() {

        if (permissionRequestUtils.requestBleSdkPermission()) {
            mTraveBleUtils.controllCar(mEX5ControlType, carVin, aopid, deviceId, authCode);
        }

    }

    private void initPermissionRequest() {
        permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils
                .PermissionCallback() {
            @Override
            public void onSuccessful() {
            }

            @Override
            public void onFailure(int requestCode, boolean isDenied) {
                closeDialog();
                noPermissionTips();
            }
        });
    }

    /**
     * The confirm button opens the app's permission settings. Cancel passes a null listener.
     */
    private void noPermissionTips() {
        CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_tip), getString(R
                .string.travel_permission_location_fail_hint), getString(R.string
                .wm_go_setting), getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequestUtils.gotoPermissionSetting(ConfirmFinishOrderActivity.this);
            }
        }, null);
    }

    /**
     * Unregisters the receiver and clears the callback, so late Bluetooth results no longer reach
     * this destroyed screen. The helper is then released and set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTraveBleUtils.unRegisterBleReceiver();//注销广播接收者
        mTraveBleUtils.initBleCallback(null);
        mTraveBleUtils.contextDestroy();
        mTraveBleUtils = null;
    }
}
