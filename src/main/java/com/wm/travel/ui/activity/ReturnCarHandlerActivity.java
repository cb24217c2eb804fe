/*
 * Runs a two-step car return. In step 0 the user takes photos in CarOverallActivity. In step 1 the
 * server checks the car; if it allows the return, the phone locks the car over Bluetooth and the
 * order is closed. mType holds the step, and an event from the photo flow moves it from 0 to 1 and
 * redraws the layout. Step 1 calls checkReturn and paints four check rows. Only when the server
 * permits the return and Bluetooth is on does it get location permission and send the lock
 * command, whose success callback picks one of two finish-order requests by mOrderType.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.ImmediateOrderFinishEvent;
import com.wm.getngo.pojo.event.OverImmediateOrder;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.CheckReturnBean;
import com.wm.travel.model.ImmediateOrderEndBean;
import com.wm.travel.ui.event.VerifyCarFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 还车
 */
@Route(path = "/travel/ReturnCarHandlerActivity")
public class ReturnCarHandlerActivity extends BaseNewActivity implements View.OnClickListener {

    private CheckBox mCbIndicatorOne;
    private ImageView mImgLineFirst;
    private CheckBox mCbIndicatorTwo;
    private ImageView mImgLineNext;
    private CheckBox mCbIndicatorThree;
    private LinearLayout mLlTakePictureContent;
    private LinearLayout mLlCheckCarContent;
    private LinearLayout mLlCheckLocation;
    private ImageView mImgCheckLocation;
    private LinearLayout mLlCheckDoor;
    private ImageView mImgCheckDoor;
    private LinearLayout mLlCheckEngine;
    private ImageView mImgCheckEngine;
    private LinearLayout mLlCheckBluetooth;
    private ImageView mImgCheckBluetooth;
    private TextView mBtnNext;
    private TextView tvRule;
    /**
     * The order fields are filled from intent extras under the names in their annotations.
     * initVariable reads the same string keys again.
     */
    @Autowired(name = "orderId")
    String mOrderId;
    @Autowired(name = "orderCode")
    String mOrderCode;
    @Autowired(name = "vin")
    String mVin;

    @Autowired(name = "aopid")
    String mAopId;

    @Autowired(name = "authcode")
    String mAuthCode;

    @Autowired(name = "deviceId")
    String mDeviceId;

    @Autowired(name = "vno")
    String mVno;

    /**
     * A value of 1 selects an empty check code, the validate-car tips and the finishTravelOrder
     * request. Any other value selects code 7000, the custom-rent tips and
     * finishTravelOrderImmediately. initVariable does not read it, so it stays 0 unless the
     * injector sets it.
     */
    @Autowired(name = "orderType")
    int mOrderType = 0;

    /**
     * 0 makes the next button open the photo flow, and 1 makes it run the server check. The two
     * event handlers set it to 1 before redrawing.
     */
    private int mType = 0; //默认是拍照

    /**
     * This command code is passed to controllCar both on the direct path and after a permission
     * grant.
     */
    private int mControlCarType = 2;

    private PermissionRequestUtils permissionRequestUtils;

    private TravelBleUtils mTraveBleUtils; //蓝牙开关车门或熄火锁车

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_return_car;
    }

    @Override
    protected void initVariable() {
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly for every key.
        mOrderCode = getIntent().getExtras().getString("orderCode");
        mOrderId = getIntent().getExtras().getString("orderId");
        mVin = getIntent().getExtras().getString("vin");
        mAopId = getIntent().getExtras().getString("aopid");
        mAuthCode = getIntent().getExtras().getString("authcode");
        mDeviceId = getIntent().getExtras().getString("deviceId");
        mVno = getIntent().getExtras().getString("vno");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.travel_returncar_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);

        // The BLE type and callback are set before any command can be sent, so the results of
        // controllCar reach bleCallback.
        mTraveBleUtils = new TravelBleUtils(this);
        mTraveBleUtils.setBleType(1);
        mTraveBleUtils.initBleCallback(bleCallback);
        // This is used only when location permission is missing when the lock is attempted.
        permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {
                // After a grant, this sends the same lock command with the same arguments that
                // bleControllCar sends directly.
                mTraveBleUtils.controllCar(mControlCarType, mVin, mAopId, " ", mAuthCode);
            }

            @Override
            public void onFailure(int requestCode, boolean isDenied) {
                // After a refusal, this drops the progress dialog opened by checkAuth and offers
                // the settings dialog.
                closeDialog();
                noPermissionTips();
            }
        });

        mCbIndicatorOne = (CheckBox) findViewById(R.id.cb_indicator_one);
        mImgLineFirst = (ImageView) findViewById(R.id.img_line_first);
        mCbIndicatorTwo = (CheckBox) findViewById(R.id.cb_indicator_two);
        mImgLineNext = (ImageView) findViewById(R.id.img_line_next);
        mCbIndicatorThree = (CheckBox) findViewById(R.id.cb_indicator_three);
        mLlTakePictureContent = (LinearLayout) findViewById(R.id.ll_take_picture_content);

        mLlCheckCarContent = (LinearLayout) findViewById(R.id.ll_check_car_content);
        mLlCheckLocation = (LinearLayout) findViewById(R.id.ll_check_location);
        mImgCheckLocation = (ImageView) findViewById(R.id.img_check_location);
        mLlCheckDoor = (LinearLayout) findViewById(R.id.ll_check_door);
        mImgCheckDoor = (ImageView) findViewById(R.id.img_check_door);
        mLlCheckEngine = (LinearLayout) findViewById(R.id.ll_check_engine);
        mImgCheckEngine = (ImageView) findViewById(R.id.img_check_engine);
        mLlCheckBluetooth = (LinearLayout) findViewById(R.id.ll_check_bluetooth);
        mImgCheckBluetooth = (ImageView) findViewById(R.id.img_check_bluetooth);

        tvRule = findViewById(R.id.tv_rule);
        // The rule text depends on the order type. getConfigInfo(), and getJs() for non-1 types,
        // must be non-null when the view is built.
        tvRule.setText(mOrderType == 1 ? DataUtil.getConfigInfo().getValidateCarTips() : DataUtil.getConfigInfo().getJs().getCustomRentTips());

    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View v) {
        // Step 0 hands off to CarOverallActivity in mode 2, and this screen waits for one of the
        // events below to advance. Step 1 runs the server check, so pressing again after a failed
        // check repeats it.
        if (v.getId() == R.id.btn_next) {
            if (mType == 0) {
                CarOverallActivity.startCarOverallActivity(this, mOrderId, 2, mVno, mOrderType);
            } else {
                checkCar();
            }
        }
    }

    /**
     * When the photo flow finishes, the screen switches to the check step. Delivery is on the main
     * thread because refreshUI touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkCarComplete(VerifyCarFinishEvent event) {
        mType = 1;
        refreshUI();
    }

    /**
     * This applies the same transition for OverImmediateOrder. EventBus dispatches by parameter
     * type, so both overloads coexist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkCarComplete(OverImmediateOrder event) {
        mType = 1;
        refreshUI();
    }

    /**
     * 按当前步骤刷新界面
     */
    private void refreshUI() {
        // This is the photo-step layout. Both callers set mType to 1 first, so the branch runs
        // only if refreshUI is reached with mType still 0.
        if (mType == 0) {
            mCbIndicatorTwo.setChecked(false);
            mImgLineFirst.setImageResource(R.drawable.line_black_gray);
            mImgLineNext.setImageResource(R.drawable.line_gray);
            mLlTakePictureContent.setVisibility(View.VISIBLE);
            mLlCheckCarContent.setVisibility(View.GONE);
            mBtnNext.setText(R.string.text_check_take_picture);
            mType = 1;
        } else if (mType == 1) {
            // In the check-step layout, every row gets the neutral background and its icon is
            // hidden, so results from an earlier check never show before a new one.
            mCbIndicatorTwo.setChecked(true);
            mImgLineFirst.setImageResource(R.drawable.line_black);
            mImgLineNext.setImageResource(R.drawable.line_black_gray);
            mLlTakePictureContent.setVisibility(View.GONE);
            mLlCheckCarContent.setVisibility(View.VISIBLE);
            mLlCheckLocation.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mLlCheckDoor.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mLlCheckEngine.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mLlCheckBluetooth.setBackgroundColor(getResources().getColor(R.color.getngo_fafafa));
            mImgCheckDoor.setVisibility(View.GONE);
            mImgCheckLocation.setVisibility(View.GONE);
            mImgCheckEngine.setVisibility(View.GONE);
            mImgCheckBluetooth.setVisibility(View.GONE);
            mBtnNext.setText(R.string.text_close_and_ent);
        }
    }

    /**
     * 调用车检查接口
     */
    private void checkCar() {
        showDialog();
        // The button shows the checking text until either callback restores the close-and-end
        // label.
        mBtnNext.setText(R.string.text_check);
        // Type-1 orders send an empty check code, and others send 7000. After handleResult the
        // stream emits CheckReturnBean items. A failure reaches onError, which toasts the message
        // and leaves mType at 1 so the user can press again.
        addSubscribe(TravelApi.getInstance()
                .checkReturn(mOrderCode, mOrderType == 1 ? "" : "7000")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CheckReturnBean>(this) {
                    @Override
                    public void onNext(CheckReturnBean checkReturnBean) {
                        closeDialog();
                        mBtnNext.setText(R.string.text_close_and_ent);
                        updateCheckCarUI(checkReturnBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        closeDialog();
                        mBtnNext.setText(R.string.text_close_and_ent);
                        showToast(t.getMessage());
                    }
                }));
    }


    /**
     * 更新UI数据
     *
     * @param checkReturnBean 检车Bean
     */
    private void updateCheckCarUI(CheckReturnBean checkReturnBean) {
        // Each row pairs the first color with icon_check_right when its flag is true, and the
        // second color with icon_check_wrong when it is false. Here vehIsEntry drives the location
        // row.
        mLlCheckLocation.setBackgroundColor(checkReturnBean.isVehIsEntry() ? getResources().getColor(R.color.getngo_1a32d671) : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckLocation.setVisibility(View.VISIBLE);
        mImgCheckLocation.setImageResource(checkReturnBean.isVehIsEntry() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);

        mLlCheckDoor.setBackgroundColor(checkReturnBean.isDoorIsClose() ? getResources().getColor(R.color.getngo_1a32d671) : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckDoor.setVisibility(View.VISIBLE);
        mImgCheckDoor.setImageResource(checkReturnBean.isDoorIsClose() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);

        mLlCheckEngine.setBackgroundColor(checkReturnBean.isEngineIsClose() ? getResources().getColor(R.color.getngo_1a32d671) : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckEngine.setVisibility(View.VISIBLE);
        mImgCheckEngine.setImageResource(checkReturnBean.isEngineIsClose() ? R.drawable.icon_check_right : R.drawable.icon_check_wrong);

        // The Bluetooth row reflects the phone's adapter state at this moment, not a value from
        // the server.
        mLlCheckBluetooth.setBackgroundColor(mTraveBleUtils.isBleEnabled() ? getResources().getColor(R.color.getngo_1a32d671) : getResources().getColor(R.color.getngo_1aff384a));
        mImgCheckBluetooth.setVisibility(View.VISIBLE);
        mImgCheckBluetooth.setImageResource(!mTraveBleUtils.isBleEnabled() ? R.drawable.icon_check_wrong : R.drawable.icon_check_right);

        // Both gates must pass. For example, if isReturn is true but Bluetooth is off, the
        // Bluetooth row shows wrong, no lock is sent, and the user turns Bluetooth on and presses
        // again.
        if (checkReturnBean.isIsReturn() && mTraveBleUtils.isBleEnabled()) {
            checkAuth();
        }
    }

    public void checkAuth() {
        // The dialog opened here is closed by a BLE callback or by the permission-failure path.
        showDialog();
        bleControllCar();
    }


    public void bleControllCar() {
        // If location permission is already held, the lock command goes out at once. Otherwise the
        // request is made and onSuccessful sends the command.
        if (PermissionRequestUtils.checkLocationPermission(this)) {
            mTraveBleUtils.controllCar(mControlCarType, mVin, mAopId, " ", mAuthCode);
        } else {
            permissionRequestUtils.requestBleSdkPermission();
        }
    }

    /**
     * 蓝牙回调
     */
    TravelBleUtils.BleCallback bleCallback = new TravelBleUtils.BleCallback() {
        // Each handler posts to the UI thread before touching dialogs, toasts or the next request.
        @Override
        public void onBleSuccess(int bleCallbackCode) {
            LogUtil.m("回调成功：" + bleCallbackCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("关锁成功");
                    closeDialog();
                    // Type 1 closes through finishTravelOrder, and every other type goes through
                    // finishTravelOrderImmediately. For example, an orderType of 0 takes the
                    // second path.
                    if (mOrderType == 1) {
                        httpFinishOrder();
                    } else {
                        finishTravelOrderImmediately(mOrderId);
                    }

                }
            });
        }

        @Override
        public void onBleFail(String errorType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    // This guards against onDestroy having nulled the helper, and against a
                    // failure arriving while the activity is finishing.
                    if (mTraveBleUtils != null && !isFinishing()) {
                        mTraveBleUtils.errorShowToast(errorType);
                    }
                }
            });
        }

        // Initialisation and switch notifications need no action on this screen.
        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onBleSwitch(boolean isOpen) {
        }
    };

    private void noPermissionTips() {
        // The cancel button has no listener, so it only dismisses the dialog. The confirm button
        // opens the app's permission settings.
        CommonDialogUtil.showCustomDialog(this,
                getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint),
                getString(R.string.wm_go_setting),
                getString(R.string.wm_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequestUtils.gotoPermissionSetting(ReturnCarHandlerActivity.this);
                    }
                },
                null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is dropped after super.onDestroy, so later failure callbacks see null and
        // skip their toast.
        if (mTraveBleUtils != null) {
            mTraveBleUtils = null;
        }
    }

    /**
     * 通知服务器已关锁，完成订单
     */
    private void httpFinishOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .finishTravelOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first, then the message is toasted and the dialog
                        // closes. The screen stays open for another attempt.
                        super.onError(t);
                        showToast(t.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        // The server reports success with status "10000". Any other status toasts
                        // its msg and leaves the screen open.
                        if (data.status.equals("10000")) {
                            // The callback is detached before finishing, so further BLE results no
                            // longer reach this activity. The event then tells subscribers the
                            // order tip changed, using codes "06" and "12".
                            mTraveBleUtils.initBleCallback(null);
                            EventBus.getDefault().post(new UpdateOrderTipEvent("06", "12"));
                            finish();
                        } else {
                            ToastUtil.showToast(data.msg);
                        }
                    }
                }));
    }

    /**
     * 完成立即行程订单
     */
    private void finishTravelOrderImmediately(String mOrderId) {
        showDialog();
        addSubscribe(TravelApi.getInstance()
                .finishTravelOrderImmediately(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        // As with finishTravelOrder, only status "10000" counts as success.
                        if (data.status.equals("10000")) {
                            // The cast assumes the response data is an ImmediateOrderEndBean. If
                            // it is present and not yet paid, the user is sent to
                            // ImmediateTravelEndActivity with the order id. If it is paid or the
                            // data is null, this screen simply closes.
                            ImmediateOrderEndBean immediateOrderEndBean = (ImmediateOrderEndBean) data.getData();
                            if ((immediateOrderEndBean != null) && !immediateOrderEndBean.isHasPay()) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("orderId", mOrderId);
                                PageJumpUtil.goActivity("/travel/ImmediateTravelEndActivity", mBundle);
                            }
                            mTraveBleUtils.initBleCallback(null);
                            // This is posted on both the paid and unpaid paths, before finish, so
                            // listeners learn the immediate order ended.
                            EventBus.getDefault().post(new ImmediateOrderFinishEvent());
                            finish();
                        } else {
                            ToastUtil.showToast(data.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the dialog closes and the message is shown. mTraveBleUtils
                        // keeps its callback, so a retried lock still routes here.
                        super.onError(t);
                        showToast(t.getMessage());
                        closeDialog();
                    }
                }));
    }


}
