/*
 * Confirms a charging connector before charging starts and then follows the start until the
 * charging screen can open. After the views are filled from the routed station info, the screen
 * polls the connector's authorisation status every 3 s to enable or disable the confirm button.
 * Confirming calls the start API, which can branch into a prepayment popup first. Once a start is
 * accepted, the screen polls the order every 2 s until it reports charging, and after 45 s it adds
 * a cancel option to the starting dialog. All timed work goes through one PostHandle and the
 * Runnables built in initChargeTask, so nothing is scheduled unless that method has run. Two stop
 * flags end each polling loop, and onDestroy raises both, clears the handler and disposes the
 * requests.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargingQueryInfo;
import com.wm.evcos.pojo.ChargingStartInfo;
import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.pojo.UserStartChargingModel;
import com.wm.evcos.pojo.event.ChangeStartingCancelEvent;
import com.wm.evcos.pojo.event.PrepayGoPayEvent;
import com.wm.evcos.ui.base.BasePrepayPayActivity;
import com.wm.evcos.ui.dialog.EvcosStartingDialog;
import com.wm.evcos.ui.view.CouponDescriptionView;
import com.wm.evcos.ui.view.PrepayPopupWindow;
import com.wm.evcos.ui.view.TravelChargeTipView;
import com.wm.evcos.ui.view.composeView.ChargeParkInfo;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.PostHandle;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AccountBalanceInfo;
import com.wm.getngo.pojo.UserVehicleInfoData;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.SpanUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认充电信息界面
 */
@Route(path = "/evcos/StartChargeActivity")
public class StartChargeActivity extends BasePrepayPayActivity implements View.OnClickListener, BaseNewPayActivity.AlipayAuthCallback {

    /**
     * Injected by ARouter from the route extra and read by almost every method. Its orderNo field
     * is overwritten when a start response carries a non-empty order number, so later polling and
     * navigation use the server's value.
     */
    @Autowired(name = "stationInfo")
    ChargingStationInfo mChargingStationInfo;
    /**
     * When true, the screen opens in the middle of a start: the starting dialog and order polling
     * begin at once and auth polling is suppressed (see showStartingUi and httpGetData).
     */
    @Autowired(name = "isStarting")
    boolean mIsStarting = false;
    @Autowired(name = "type")
    int mFromPage;

    /**
     * Assigned either when a start is accepted or when the screen opens already starting. It is
     * dismissed by order-poll results and by the cancel event.
     */
    private EvcosStartingDialog mStartingDialog = null;

    /**
     * Created only in initChargeTask and set to null in onDestroy. Every cycle and retry method
     * treats a null handler as a reason to stop, so it also works as the "screen still alive"
     * check.
     */
    private PostHandle mPostDelayHandle = null;

    /**
     * Each query method disposes its previous Disposable before subscribing, so at most one order
     * query and one auth query is in flight. These two are not passed to addSubscribe, which is
     * why onDestroy releases them by hand.
     */
    private Disposable mQueryOrderSubscription = null;
    private Disposable mQueryAuthStatusSubscription = null;

    //复合控件
    private ChargeParkInfo vChargeParkInfo;

    /**
     * These Runnables belong to this instance of the activity and are created by its
     * initChargeTask. onDestroy sets them back to null.
     */
    private Runnable mQueryOrderRunable = null;
    private Runnable mShowCancelBtnRunable = null;
    private Runnable mQueryAuthStatusRunable = null;

    private PrepayPopupWindow mPrepayPopupWindow;

    private RelativeLayout rlParentPage;

    private TextView mStationName;
    private TextView mDeviceId;
    private ImageView mChargeTypeIco;
    private TextView mChargeTypeText;
    private TextView mTotalFee;
    private TextView mChargeFee;
    private TextView mServiceFee;
    private ChargeParkInfo vParkInfo;

    private RelativeLayout rlGettingAuth;
    private ImageView imGettingAuthIcon;
    private ImageView mAuthImage;
    private TextView mAuthInfoText;
    private LinearLayout llConponDescription;
    private LinearLayout mTipLayout;
    private RelativeLayout rlConnect;
    private TextView mComfirm;
    private TextView tvOriginalTotalPrice;    //原价总价

    /**
     * Set from the start response and later read by gotoChargingActivity for connectorId. It stays
     * null when the screen was opened with isStarting, because no start call is made then.
     */
    private ChargingStartInfo mChargingStartInfo;
    /**
     * Holds the most recent order-query result, which decides whether polling continues, the
     * delay-fee tip appears or the charging screen opens.
     */
    private ChargingQueryInfo mChargingQueryInfo;

    private Disposable mGetCarInfoDisposable = null;

    private boolean mStopQueryOrderFlag = false; // 是否停止循环查询状态
    /**
     * Raised when a start is accepted or the screen opens already starting, so that auth polling
     * stops. Only a cancel event with status 0 lowers it again.
     */
    private boolean mStopQueryAuthStatusFlag = false;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_information_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariable() {
        // On a null station the method returns before initChargeTask, so the handler stays null
        // and every polling and retry method returns without scheduling anything.
        if (mChargingStationInfo == null) {
            ToastUtil.showToast("数据异常");
            return;
        }
        initChargeTask();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.evcos_confirm_charge_info));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMAnalyticsUtils.onEvent("3007001");
                finish();
            }
        });
        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactPhoneDialog("3007002");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3007");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3007");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flags are raised first so that any Runnable or response still pending cannot
        // schedule another round. Both the cycle methods and the Runnables check these flags.
        mStopQueryAuthStatusFlag = true;
        mStopQueryOrderFlag = true;

        if (mPostDelayHandle != null) {
            if (mQueryAuthStatusRunable != null) {
                mPostDelayHandle.removeCallbacks(mQueryAuthStatusRunable);
            }
            if (mShowCancelBtnRunable != null) {
                mPostDelayHandle.removeCallbacks(mShowCancelBtnRunable);
            }
            if ((mQueryOrderRunable != null)) {
                mPostDelayHandle.removeCallbacks(mQueryOrderRunable);
            }
            // The catch-all removal is the only call here that reaches the anonymous car-info
            // retry Runnables, which have no field to pass to removeCallbacks.
            mPostDelayHandle.removeCallbacksAndMessages(null);
            mQueryOrderRunable = null;
            mPostDelayHandle = null;

            mQueryAuthStatusRunable = null;
            mShowCancelBtnRunable = null;
        }
        releaseQueryOrderSubscription();
        releaseQueryAuthStatusSubscription();
        if (mGetCarInfoDisposable != null) {
            mGetCarInfoDisposable.dispose();
        }
        // The rotation started in initAuthAnim repeats indefinitely, so it is cleared explicitly
        // here.
        imGettingAuthIcon.clearAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickPrepayPopupWindowToPay(PrepayGoPayEvent result) {
        // The coupon id stays an empty string when the popup event carries no coupon data.
        String couponId = "";
        if (result.mData != null) {
            couponId = result.mData.getId();
        }
        goPrepayPay("25", result.code, result.mPayMethod, couponId, result.mAmount);
    }

    /**
     * @Description 登录之后刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        // Both requests return early while no user is logged in, so they are re-run once a login
        // arrives.
        httpValidateStartCharging();
        httpGetCarInfoWithXingXing();
    }

    /**
     * @Description 更新车牌号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCarInfo(UpdateUserInfoUIEvent event) {
        httpGetCarInfoWithXingXing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStartingCancelEvent(ChangeStartingCancelEvent event) {
        // Status 0 goes back to waiting on the connector, status 2 goes straight to the charging
        // screen, and any other status is ignored.
        if (event.mStatus == 0) {
            // 重新查询电枪状态数据
            mStartingDialog.dismiss();
            // Order polling is stopped before auth polling restarts, so only one of the two loops
            // runs. The auth flag must be lowered here, or queryAuthStatusCycle would not
            // reschedule after the first answer.
            stopQueryOrderCycle();
            mStopQueryAuthStatusFlag = false;
            queryAuthStatus();
        } else if (event.mStatus == 2) {
            mStartingDialog.dismiss();
            gotoChargingActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }
        // Only the confirm button is handled; the back and phone buttons have their own listeners
        // in initTitle.
        if (v.getId() == R.id.btn_confirm) {
            WMAnalyticsUtils.onEvent("3007003");
            clickConfirmBtn();
        }
    }

    private void clickConfirmBtn() {
        // Returns silently when isUserLogin reports no logged-in user; the rest of the flow
        // assumes a user.
        if (!isUserLogin()) {
            return;
        }
        // The loading dialog is closed in both onError and onNext, so every outcome removes it.
        showDialog("待连接");
        // 调用开始充电接口
        addSubscribe(EvcosApi.getInstance().chargingStart(
                "",
                mChargingStationInfo.connectorId,
                mChargingStationInfo.evcosType).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingStartInfo>>(this) {
                    @Override
                    public void onError(Throwable t) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingStartInfo> result) {
                        closeDialog();
                        ChargingStartInfo data = result.data;
                        if (data != null) {
                            mChargingStartInfo = data;
                            // 有返回orderNo用返回，没有用入参（原）
                            if (!TextUtils.isEmpty(mChargingStartInfo.orderNo)) {
                                // The returned order number wins when present. Otherwise the order
                                // number that came with the station info is kept and used for
                                // polling.
                                mChargingStationInfo.orderNo = mChargingStartInfo.orderNo;
                            }
                            // Code 2 opens the prepayment amount list and returns, so none of the
                            // status handling below runs. Code 3 shows the prepay-only prompt but
                            // does not return, so the status checks below still run after it.
                            if (data.prePaypmentCode == 2) {
                                // 需要预授权，显示支付方式列表
                                httpGetPrepayAmountList(false);
                                return;
                            } else if (data.prePaypmentCode == 3) {
                                // 提示只支持预授权的模式
                                showOnlyUsePrePayModeDialog();
                            }
                        }
                        // A 10000 status with data starts the wait: the starting dialog appears,
                        // order polling begins and auth polling is stopped. Statuses 10003 or
                        // 10033 close the screen, 40108 and 40107 open the unfinished-bill
                        // dialogs, and everything else shows the server message in a warning
                        // dialog.
                        if ("10000".equals(result.status) && result.data != null) {
                            if (result.data == null) {
                                ToastUtil.showToast("无法开始充电，请重试");
                                return;
                            }
                            // The order flag is lowered before queryOrder, because an earlier
                            // cancel may have left it raised, and queryOrderCycle would otherwise
                            // drop the first retry.
                            mStartingDialog = EvcosStartingDialog.showStartingDialog(StartChargeActivity.this, mChargingStationInfo.orderNo);
                            //查询订单状态，能拿到就跳转充电界面
                            mStopQueryOrderFlag = false;
                            queryOrder(mChargingStationInfo.orderNo);
                            //一段时间后可能还在开启中，就给一个取消按钮
                            mStopQueryAuthStatusFlag = true;
                            // The cancel button appears after 45 000 ms only if the dialog is
                            // still showing at that point (see showCancelBtnOnDialog).
                            showCancelBtnAfterInterval();
                        } else if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            finish();
                        } else if ("40108".equalsIgnoreCase(result.status)) {  //弹窗提示:有尚未结束的充电
                            showRecoverChargingDialog(result.msg);
                        } else if ("40107".equalsIgnoreCase(result.status)) {  //弹窗提示:有尚未缴清的订单
                            showNoPayOrderDialog(result.msg);
                        } else {
                            showWarnDialog(StringUtil.handleResultMessagee(StartChargeActivity.this, result.msg));
                        }
                    }
                }));
    }

    /**
     * isShowPreAuth is passed through to the popup to choose its pre-authorisation layout. Both
     * callers here pass false.
     */
    private void httpGetPrepayAmountList(final boolean isShowPreAuth) {
        showDialog();
        // The account balance response supplies the recharge list that fills the prepayment popup.
        addSubscribe(Api.getInstance2().accountBalance(getCurrentUser().getPhone()).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(this) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                closeDialog();
                ToastUtil.showToast(getString(R.string.http_no_net));
            }

            @Override
            public void onNext(Result result) {
                closeDialog();
                if ("10000".equals(result.status)) {
                    if (result.data != null) {
                        // A 10000 status with null data does nothing: no popup and no toast.
                        showPrepayPopupWindow(((AccountBalanceInfo) result.data).getRechargeList(), isShowPreAuth);
                    }
                } else {
                    ToastUtil.showToast(result.msg);
                }
            }
        }));
    }

    private void showPrepayPopupWindow(List<AccountBalanceInfo.RechargeListBean> list, boolean isShowPreAuthUi) {
        // Both a null list and an empty list end with a data-error toast instead of an empty
        // popup.
        if (list == null || list.size() == 0) {
            ToastUtil.showToast(getString(R.string.wm_data_exception));
            return;
        }
        mPrepayPopupWindow = new PrepayPopupWindow(this, mChargingStationInfo.orderNo);
        // The popup gets the station total fee converted through DataTransformUtil, together with
        // the current order number.
        mPrepayPopupWindow.setChargePrice(DataTransformUtil.transformDouble(mChargingStationInfo.totalFee));
        mPrepayPopupWindow.setData(list);

        mPrepayPopupWindow.showPreAuthUI(isShowPreAuthUi);
        // Anchoring on the root layout with Gravity.BOTTOM shows the popup at the bottom of the
        // window.
        mPrepayPopupWindow.showAtLocation(rlParentPage, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initView() {
        // Registers this activity so the base class delivers pre-authorisation results to
        // onAuthSuccess and onAuthFail.
        setAliAuthCallback(this);

        rlParentPage = (RelativeLayout) findViewById(R.id.rl_page);
        mComfirm = (TextView) findViewById(R.id.btn_confirm);
        mComfirm.setOnClickListener(this);
        mStationName = (TextView) findViewById(R.id.tv_station_name);
        mDeviceId = (TextView) findViewById(R.id.tv_device_id);
        mChargeTypeIco = (ImageView) findViewById(R.id.iv_charge_type_icon);
        mChargeTypeText = (TextView) findViewById(R.id.tv_charge_type);
        mTotalFee = (TextView) findViewById(R.id.tv_total_fee);
        tvOriginalTotalPrice = (TextView) findViewById(R.id.tv_original_price);
        // Strike-through plus anti-aliasing marks the original price as crossed out, next to the
        // discounted total.
        tvOriginalTotalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mChargeFee = (TextView) findViewById(R.id.tv_charge_fee);
        mServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        vParkInfo = (ChargeParkInfo) findViewById(R.id.rl_park_info);
        rlGettingAuth = (RelativeLayout) findViewById(R.id.rl_auth_getting);
        imGettingAuthIcon = (ImageView) findViewById(R.id.im_icon_getting_auth);
        initAuthAnim();
        mAuthImage = (ImageView) findViewById(R.id.im_auth_status);
        mAuthInfoText = (TextView) findViewById(R.id.tv_auth_info_text);
        mTipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        rlConnect = (RelativeLayout) findViewById(R.id.rl_connect);
        llConponDescription = (LinearLayout) findViewById(R.id.ll_coupon_description);

        // Looks up the same view id as vParkInfo, so both fields refer to one ChargeParkInfo.
        vChargeParkInfo = (ChargeParkInfo) findViewById(R.id.rl_park_info);

        // These calls read mChargingStationInfo directly, so they rely on initVariable having
        // found it non-null.
        showDeviceId();
        showUI();
        showStartingUi();
        showTravelTip();
        showParkInfoUi(null);
        overridePendingTransition(R.anim.enter_righttoleft,R.anim.noanim);
    }

    private void initAuthAnim() {
        // A full turn around the view's centre every 700 ms, with a linear interpolator so the
        // speed stays constant. It starts as soon as the views are found.
        RotateAnimation rAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rAnimation.setInterpolator(lir);
        rAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rAnimation.setDuration(700);
        imGettingAuthIcon.startAnimation(rAnimation);
    }

    /**
     * 无停车信息时显示无停车优惠
     */
    private void showParkInfoUi(String curParkInfo) {
        // A non-empty value is ignored. The only call here passes null, so the view always shows
        // its no-parking state.
        if (TextUtils.isEmpty(curParkInfo)) {
            vParkInfo.showNoPark();
        }
    }

    private void showCardFree() {
        llConponDescription.removeAllViews();
        // Clears the container first, so repeated validation results never stack several card-free
        // views.
        CouponDescriptionView newView = CouponDescriptionView.newInstance(llConponDescription);
        newView.showCardFreeUI();
        llConponDescription.addView(newView);
    }

    private void showDeviceId() {
        // An empty equipment code leaves the device-id view unchanged.
        if (TextUtils.isEmpty(mChargingStationInfo.equipmentCode)) {
            return;
        }

        mDeviceId.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the measurement runs once, after the first
                // layout, when getWidth() is non-zero.
                mDeviceId.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextPaint textPaint = mDeviceId.getPaint();
                textPaint.setTextSize(mDeviceId.getTextSize());
                String deviceId = StringUtil.format(StartChargeActivity.this, R.string.evcos_confirm_charge_device_id, mChargingStationInfo.equipmentCode);
                int width = (int) textPaint.measureText(deviceId);
                // If the single-line text is at least as wide as the view, the multi-line string
                // resource is used instead. For example, text measuring 320 px in a 300 px view
                // switches to the multi-line form.
                if (width >= mDeviceId.getWidth()) {
                    deviceId = StringUtil.format(StartChargeActivity.this, R.string.evcos_confirm_charge_device_id_mult_lines, mChargingStationInfo.equipmentCode);
                }
                mDeviceId.setText(deviceId);
            }
        });
    }

    private void showStartingUi() {
        // Unlike an accepted start, this path shows the cancel option immediately instead of after
        // 45 s. It also does not touch mStopQueryOrderFlag, which starts out false.
        if (mIsStarting) {
            mStartingDialog = EvcosStartingDialog.showStartingDialog(this, mChargingStationInfo.orderNo);
            showCancelBtnOnDialog();
            queryOrder(mChargingStationInfo.orderNo);
        }
    }

    @Override
    protected void httpGetData() {
        // 开启中时不查询授权状态
        if (mIsStarting) {
            // Raising the flag before any auth query is made keeps the auth loop from ever
            // starting while a start is in progress.
            mStopQueryAuthStatusFlag = true;
        } else {
            queryAuthStatus();
        }
        // Both calls return early without a logged-in user; loginEvent repeats them after login.
        httpValidateStartCharging();
        httpGetCarInfoWithXingXing();
    }

    private void showUI() {
        if (mChargingStationInfo != null) {
            if (!TextUtils.isEmpty(mChargingStationInfo.stationName)) {
                mStationName.setText(mChargingStationInfo.stationName);
            }
            // Only rates 1 and 2 change the icon and label; any other value keeps the layout
            // defaults.
            if (mChargingStationInfo.chargeRate == 1) {  // 充电快慢(1:快充；2：慢充)
                mChargeTypeIco.setImageResource(R.drawable.evcos_icon_quick_charge);
                mChargeTypeText.setText(R.string.evcos_confirm_charge_quick);
                mChargeTypeText.setTextColor(getResources().getColor(R.color.evcos_text_green));
            } else if (mChargingStationInfo.chargeRate == 2) {
                mChargeTypeIco.setImageResource(R.drawable.evcos_icon_slow_charge);
                mChargeTypeText.setText(R.string.evcos_confirm_charge_slow);
                mChargeTypeText.setTextColor(getResources().getColor(R.color.evcos_text_orange));
            }
            showFeeUi();
        }
    }

    private void showFeeUi() {

        // 小计  总价
        SpannableString feeText;
        // An empty total shows a grey placeholder in the smaller text size. A value is shown in
        // the larger size, with its number part styled at 24 px.
        if (TextUtils.isEmpty(mChargingStationInfo.totalFee)) {
            mTotalFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wm_text_px16));
            mTotalFee.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            feeText = SpannableString.valueOf(getResources().getString(R.string.evcos_no_info2));
        } else {
            mTotalFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.wm_text_px14));
            mTotalFee.setTextColor(getResources().getColor(R.color.getngo_212121));
            feeText = formateFeeString(" 元/度", mChargingStationInfo.totalFee, R.dimen.wm_text_px24, R.color.getngo_212121,  false);
        }
        mTotalFee.setText(feeText);

        // 显示原价
        if(EvcosUtils.isValidOriginPrice(mChargingStationInfo.originElectricityFee, mChargingStationInfo.originServiceFee,
                mChargingStationInfo.electricityFee, mChargingStationInfo.serviceFee)) {
            // Each part uses its origin value when that passes isValidOriginPrice, and otherwise
            // falls back to the current fee. For example, a valid origin electricity fee "1.2"
            // with an invalid origin service fee and a service fee "0.3" gives 1.2 + 0.3 = 1.5.
            String electricityFee = EvcosUtils.isValidOriginPrice(mChargingStationInfo.originElectricityFee) ? mChargingStationInfo.originElectricityFee : mChargingStationInfo.electricityFee;
            String serviceFee = EvcosUtils.isValidOriginPrice(mChargingStationInfo.originServiceFee) ? mChargingStationInfo.originServiceFee : mChargingStationInfo.serviceFee;
            float originTotalFee = DataTransformUtil.transformFlot(electricityFee) + DataTransformUtil.transformFlot(serviceFee);
            // The float sum is inserted into the evcos_original_price string resource by
            // String.format.
            String originTotalFeeStr = String.format(getResources().getString(R.string.evcos_original_price), originTotalFee);
            tvOriginalTotalPrice.setVisibility(View.VISIBLE);
            tvOriginalTotalPrice.setText(originTotalFeeStr);
        } else {
            tvOriginalTotalPrice.setVisibility(View.GONE);
        }

        // 电费
        SpannableString chargeFee;
        // The electricity and service fees below follow the same pattern as the total: grey
        // placeholder when empty, 14 px styled number otherwise.
        if (TextUtils.isEmpty(mChargingStationInfo.electricityFee)) {
            mChargeFee.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            chargeFee = SpannableString.valueOf(getResources().getString(R.string.evcos_no_info));
        } else {
            mChargeFee.setTextColor(getResources().getColor(R.color.getngo_212121));
            chargeFee = formateFeeString("元/度", mChargingStationInfo.electricityFee, R.dimen.wm_text_px14, R.color.getngo_212121,  false);
        }
        mChargeFee.setText(chargeFee);

        // 服务费
        SpannableString serviceFee;
        if (TextUtils.isEmpty(mChargingStationInfo.serviceFee)) {
            mServiceFee.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            serviceFee = SpannableString.valueOf(getResources().getString(R.string.evcos_no_info));
        } else {
            mServiceFee.setTextColor(getResources().getColor(R.color.getngo_212121));
            serviceFee = formateFeeString("元/度", mChargingStationInfo.serviceFee, R.dimen.wm_text_px14, R.color.getngo_212121,  false);
        }
        mServiceFee.setText(serviceFee);

    }

    private SpannableString formateFeeString(String unit, String fee, int sizeId, int colorId, boolean isBold) {
        // For fee "1.2" and unit "元/度" the text becomes "1.20元/度". The whole text, its number
        // part, the size, colour and bold flag are passed to SpanUtils.
        String feeValue = formatFee(fee);
        String s = feeValue + unit;
        float size = getResources().getDimension(sizeId);
        int color = getResources().getColor(colorId);
        SpannableString styledText = SpanUtils.convertStringToSpannableString(s, feeValue, size, color, isBold);
        return styledText;
    }

    private void showTravelTip() {
        // The tip view is added only for this one discountType value. It shows the chargeFree
        // value from the stored config.
        if("9911199111".equalsIgnoreCase(mChargingStationInfo.discountType)) {
            mTipLayout.removeAllViews();
            TravelChargeTipView newView = TravelChargeTipView.newInstance(mTipLayout);
            newView.initValue(DataUtil.getConfigInfo().getCc().getChargeFree());
            mTipLayout.addView(newView);
        }
    }

    /**
     * Shown only when an order poll reports isHaveDelayFee "1". The charging screen opens only
     * after the user taps the button, and the dialog has no cancel option.
     */
    private void showDelayFeeTip() {
        // 服务返回isHaveDelayFee=1时显示
        CommonDialogUtil.showCustomNoCancelDialog(this,
                getString(R.string.wm_tip),
                getString(R.string.evcos_delay_fee_dialog),
                getString(R.string.wm_know),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the only way forward from the tip, because gotoChargingActivity
                        // also finishes this screen.
                        gotoChargingActivity();
                    }
                });
    }

    private void showWarnDialog(String msg) {
        CommonDialogUtil.showCustomNoCancelDialog(this,
                getString(R.string.evcos_start_fail_title),
                msg,
                getString(R.string.wm_confirm),
                new View.OnClickListener() {
                    // Confirming only closes the dialog; the user stays on this screen and can try
                    // again.
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void showOnlyUsePrePayModeDialog() {
        CommonDialogUtil.showCustomDialog(this,
                getString(R.string.evcos_promption),
                getString(R.string.evcos_pre_auth_no_available),
                getString(R.string.evcos_continue),
                getString(R.string.evcos_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continuing opens the same prepayment amount list as prePaypmentCode 2
                        // does.
                        httpGetPrepayAmountList(false);
                    }
                },
                new View.OnClickListener() {  // 取消，不进行操作
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void showNoPayOrderDialog(String msg) {
        // Both unfinished-bill dialogs route through getUnfinishedBill and differ only in the
        // fromType they pass.
        WMCommonDialogUtil.getDialog(this, getResources().getString(R.string.evcos_dialog_no_pay_title), msg, getResources().getString(R.string.evcos_dialog_no_pay_go),
                view -> getUnfinishedBill(1)).show();
    }

    private void showRecoverChargingDialog(String msg) {
        WMCommonDialogUtil.getDialog(this, getResources().getString(R.string.evcos_dialog_recover_charging_title), msg, getResources().getString(R.string.evcos_dialog_btn_go2),
                view -> getUnfinishedBill(0)).show();
    }

    /**
     * 获取未完成账单 fromType 0-恢复充电，1-未支付账单
     */
    private void getUnfinishedBill(final int fromType) {
        // The loading text depends on fromType. A value other than 0 or 1 would still send the
        // request, but with no dialog shown.
        if (fromType == 0) {
            showDialog("恢复中");
        } else if (fromType == 1) {
            showDialog("加载中");
        }
        addSubscribe(EvcosApi.getInstance().chargingUnfinishedBill(null)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // On 10000 with data, fromType 0 opens the charging screen with the
                        // returned bill and fromType 1 opens payment for its order number. Either
                        // way this screen finishes.
                        if ("10000".equals(result.status) && result.data != null) {
                            StartChargingInfo data = (StartChargingInfo) result.data;
                            if (fromType == 0) {
                                // 恢复充电
                                ARouter.getInstance().build("/evcos/ChargingActivity").withSerializable("startInfo", data).navigation();
                            } else if (fromType == 1) {
                                // 未支付账单
                                JumpUtil.gotoPay(data.orderNo, false);
                            }
                            finish();
                        } else if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            finish();
                        } else {
                            ToastUtil.showToast("数据异常");
                        }
                    }
                })
        );
    }

    private void releaseQueryOrderSubscription() {
        // Nulling the field after dispose keeps a second release call from doing anything.
        if (mQueryOrderSubscription != null) {
            mQueryOrderSubscription.dispose();
            mQueryOrderSubscription = null;
        }
    }

    private void queryOrder(final String orderNo) {
        // Any earlier order request is disposed first, so a late response from it cannot start a
        // second poll.
        releaseQueryOrderSubscription();
        mQueryOrderSubscription = EvcosApi.getInstance().chargingQuery("1", orderNo).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        // Network errors retry on the same 2 s cycle, still subject to the stop
                        // flag.
                        queryOrderCycle(orderNo);
                    }

                    @Override
                    public void onNext(Result result) {
                        // Statuses 10003 and 10033 finish the screen. Any other non-success status
                        // closes the starting dialog and shows the message, which ends polling
                        // because nothing reschedules.
                        if ("10000".equals(result.status) && result.data != null) {
                            mChargingQueryInfo = (ChargingQueryInfo) result.data;
                            LogUtil.q("result.data.chargeStatus -->" + mChargingQueryInfo.chargeStatus);
                            // Statuses 1 and 5 mean keep waiting and schedule another query 2 s
                            // later. A chargeStatus other than 1, 2 or 5 neither reschedules nor
                            // closes the dialog.
                            if (mChargingQueryInfo.chargeStatus == 1
                                    || mChargingQueryInfo.chargeStatus == 5) {
                                queryOrderCycle(orderNo);
                            } else if (mChargingQueryInfo.chargeStatus == 2) {
                                // 已开始充电，有延迟费时先提示
                                mStartingDialog.dismiss();
                                // With a delay fee, navigation waits for the tip to be confirmed;
                                // otherwise the charging screen opens at once.
                                if("1".equalsIgnoreCase(mChargingQueryInfo.isHaveDelayFee)) {
                                    showDelayFeeTip();
                                } else {
                                    gotoChargingActivity();
                                }
                            }
                        } else if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            finish();
                        } else {
                            mStartingDialog.dismiss();
                            showWarnDialog(result.msg);
                            LogUtil.q("queryOrder fail");
                        }
                    }
                });
    }

    private void gotoChargingActivity() {
        // Builds a fresh start record for the charging screen: the current time as start time,
        // zero money and power, and an empty stop reason. connectorId is filled only when a start
        // response exists, which is not the case when the screen opened with isStarting.
        StartChargingInfo startChargingInfo = new StartChargingInfo();
        startChargingInfo.stationName = mChargingStationInfo.stationName;
        startChargingInfo.stationAddress = mChargingStationInfo.stationAddress;
        startChargingInfo.chargeRate = mChargingStationInfo.chargeRate;
        startChargingInfo.orderNo = mChargingStationInfo.orderNo;
        startChargingInfo.startTime = System.currentTimeMillis();
        startChargingInfo.totalMoney = 0;
        startChargingInfo.totalPower = 0;
        startChargingInfo.stopReasonStr = "";
        // 传connectorId字段给充电中页面使用
        if (mChargingStartInfo != null) {
            startChargingInfo.connectorId = mChargingStartInfo.connectorId;
        }
        // 进入充电中界面
        ARouter.getInstance().build("/evcos/ChargingActivity")
                .withSerializable("startInfo", startChargingInfo)
                .withString("discountType", mChargingStationInfo.discountType)
                .navigation();

        // Finishing here means back navigation from the charging screen does not return to this
        // confirmation.
        finish();
    }

    private void stopQueryOrderCycle() {
        // Only raises the flag. A query already in flight still completes, but its queryOrderCycle
        // call returns early.
        mStopQueryOrderFlag = true;
    }

    private void queryOrderCycle(final String orderNo) {
        // Each guard blocks rescheduling: a finishing activity, a released handler or a raised
        // stop flag.
        if (isFinishing()) {
            return;
        } else if (mPostDelayHandle == null) {
            return;
        } else if (mStopQueryOrderFlag) {  // 停止循环查询任务
            return;
        } else if (mQueryOrderRunable != null) {
            // The Runnable checks the same conditions again when it fires, so a stop that happens
            // during the 2000 ms wait still takes effect.
            mPostDelayHandle.postDelayed(mQueryOrderRunable, 2000L);
        }
    }

    private void releaseQueryAuthStatusSubscription() {
        if (mQueryAuthStatusSubscription != null) {
            mQueryAuthStatusSubscription.dispose();
            mQueryAuthStatusSubscription = null;
        }
    }

    private void queryAuthStatus() {
        releaseQueryAuthStatusSubscription();
        // The auth request is keyed by connector id and evcosType. Releasing the previous
        // subscription first keeps only one auth response pending.
        mQueryAuthStatusSubscription = EvcosApi.getInstance().chargingAuth(mChargingStationInfo.connectorId,
                mChargingStationInfo.evcosType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        // On error, null status shows the spinner state and disables confirm, then
                        // polling continues.
                        showChargeAuthUI(null, null);
                        queryAuthStatusCycle();
                    }

                    @Override
                    public void onNext(Result result) {
                        // Every answer except 10003 or 10033 updates the UI and reschedules,
                        // including 10000. Only the stop flag ends the loop.
                        if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            finish();
                        } else {
                            showChargeAuthUI(result.status, result.msg);
                            queryAuthStatusCycle();
                        }
                    }
                });
    }

    private void httpGetCarInfoWithXingXing() {
        // Runs only for the two evcosType values named here. The check calls equalsIgnoreCase on
        // evcosType, so that field must be non-null.
        if (!mChargingStationInfo.evcosType.equalsIgnoreCase("XINGXING")
                && !mChargingStationInfo.evcosType.equalsIgnoreCase("TELD") ) {
            return;
        } else if (getCurrentUser() == null) {
            return;
        } else if (mGetCarInfoDisposable != null) {
            // A previous car-info request is disposed before a new one replaces it, for example
            // when loginEvent and updateCarInfo arrive close together.
            mGetCarInfoDisposable.dispose();
        }
        mGetCarInfoDisposable = Api.getInstance().getCarInfo().compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable t) {
                        getCarInfoWithXingXingRetry();
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            finish();
                        } else if ("10000".equals(result.status)) {
                            // Status 10000 passes the vehicle data, which may be null, and status
                            // 10111 explicitly clears it.
                            vChargeParkInfo.setCarInfoData(result.data != null ? (UserVehicleInfoData) result.data : null);
                        } else if ("10111".equals(result.status)) {
                            vChargeParkInfo.setCarInfoData(null);
                        } else {
                            // Any unrecognised status retries after 1 s, like a network error
                            // does. Retries continue until a recognised status arrives or the
                            // handler is released.
                            getCarInfoWithXingXingRetry();
                        }
                    }
                });
    }

    private void getCarInfoWithXingXingRetry() {
        if (mPostDelayHandle != null) {
            // These retry Runnables are anonymous, so only the catch-all removal in onDestroy can
            // cancel them.
            mPostDelayHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    httpGetCarInfoWithXingXing();
                }
            }, 1000);
        }
    }

    private void showChargeAuthUI(String status, String txt) {
        // An empty status means no answer yet: the spinner is shown, the status image and text are
        // hidden, and confirm is disabled.
        if (TextUtils.isEmpty(status)) {
            rlGettingAuth.setVisibility(View.VISIBLE);
            mAuthImage.setVisibility(View.GONE);
            mAuthInfoText.setVisibility(View.GONE);
            mComfirm.setEnabled(false);
            return;
        } else {
            mAuthInfoText.setText(txt);
            // Only 10000 enables the confirm button. Each listed 505xx code picks its own image,
            // and any other status reuses the device-trouble image.
            if ("10000".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.evcos_station_already);
                mComfirm.setEnabled(true);
            } else if ("50502".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.ecos_station_no_connect);
                mComfirm.setEnabled(false);
            } else if ("50503".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.evcos_station_device_already_occupied);
                mComfirm.setEnabled(false);
            } else if ("50504".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.evcos_station_no_privileges);
                mComfirm.setEnabled(false);
            } else if ("50505".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.ecos_station_no_network);
                mComfirm.setEnabled(false);
            } else if ("50506".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.ecos_station_device_trouble);
                mComfirm.setEnabled(false);
            } else if ("50507".equalsIgnoreCase(status)) {
                mAuthImage.setImageResource(R.drawable.evcos_station_emergency_braking);
                mComfirm.setEnabled(false);
            } else {  // 其他状态
                mAuthImage.setImageResource(R.drawable.ecos_station_device_trouble);
                mComfirm.setEnabled(false);
            }
            // Once a status is known, the spinner area is hidden and the image and server text are
            // shown.
            rlGettingAuth.setVisibility(View.GONE);
            mAuthImage.setVisibility(View.VISIBLE);
            mAuthInfoText.setVisibility(View.VISIBLE);
        }
    }

    private void showCancelBtnOnDialog() {
        // The cancel option is added only to a dialog that still exists and is showing, so a late
        // timer does nothing after dismissal.
        if (mStartingDialog != null && mStartingDialog.isShowing()) {
            mStartingDialog.showHaveCancelUI();
        }
    }

    private void initChargeTask() {
        // Creates the handler and the three reusable Runnables. Reusing one instance each lets
        // removeCallbacks in onDestroy remove them by reference.
        mPostDelayHandle = new PostHandle();
        mQueryAuthStatusRunable = new Runnable() {
            @Override
            public void run() {
                // Auth Runnable: it checks finishing, handler presence and the auth flag again at
                // run time, because any of these can change during the 3 s delay.
                if (isFinishing()) {
                    return;
                } else if (mPostDelayHandle == null) {
                    return;
                } else if (mStopQueryAuthStatusFlag) {
                    return;
                }
                queryAuthStatus();
            }
        };

        // Cancel-button Runnable: no stop flag is checked, and showCancelBtnOnDialog itself skips
        // a dismissed dialog.
        mShowCancelBtnRunable = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                } else if (mPostDelayHandle == null) {
                    return;
                }
                showCancelBtnOnDialog();
            }
        };

        // Order Runnable: it reads orderNo from the station info when it fires, so it follows any
        // update from the start response.
        mQueryOrderRunable = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                } else if (mPostDelayHandle == null) {
                    return;
                } else if (mStopQueryOrderFlag) {
                    return;
                }
                queryOrder(mChargingStationInfo.orderNo);
            }
        };
    }

    private void showCancelBtnAfterInterval() {
        if (mPostDelayHandle != null && mShowCancelBtnRunable != null) {
            // Posted once per accepted start; 45 * 1000 = 45 000 ms.
            mPostDelayHandle.postDelayed(mShowCancelBtnRunable, 45 * 1000);
        }
    }

    private void queryAuthStatusCycle() {
        if (isFinishing()) {
            return;
        } else if (mPostDelayHandle == null) {
            return;
        } else if ((mQueryAuthStatusRunable != null)
                && !mStopQueryAuthStatusFlag
                && mPostDelayHandle != null
                && mQueryAuthStatusRunable != null) {
            // Schedules the next auth query 3000 ms later. Because every answer reschedules, the
            // loop runs until a flag or teardown stops it.
            mPostDelayHandle.postDelayed(mQueryAuthStatusRunable, 3000);
        }
    }

    private void httpValidateStartCharging() {
        // Without a logged-in user no request is made and no loading dialog appears.
        if (getCurrentUser() == null) {
            return;
        } else {
            showDialog();
            addSubscribe(EvcosApi.getInstance().validateAccountCharging(mChargingStationInfo.equipmentCode, "")
                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(new CommonSubscriber<Result>(this) {
                        @Override
                        public void onError(Throwable t) {
                            closeDialog();
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }

                        @Override
                        public void onNext(Result result) {
                            closeDialog();
                            if ("10000".equals(result.status) && result.data != null) {
                                UserStartChargingModel data = (UserStartChargingModel) result.data;
                                // The card-free coupon view is shown only when both data.status is
                                // 60000 and data.code is 1; other results change nothing.
                                if (data.status == 60000 && data.code == 1) {
                                    showCardFree();
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * After a successful prepayment the popup closes and clickConfirmBtn runs again, so the start
     * call is repeated with the payment in place.
     */
    @Override
    protected void payResultSuccess(String merOrderId) {
        // 关闭支付弹窗
        if (mPrepayPopupWindow != null) {
            mPrepayPopupWindow.dismissPopupWindow();
        }

        // 执行开始充电
        clickConfirmBtn();
    }

    /**
     * A failed payment closes the popup and shows the message, leaving the user on this screen to
     * retry.
     */
    @Override
    protected void payResultFail(int status, String msg) {
        // 关闭支付弹窗
        if (mPrepayPopupWindow != null) {
            mPrepayPopupWindow.dismissPopupWindow();
        }
        ToastUtil.showToast(msg);
    }

    /**
     * Pre-authorisation results open a result screen with the success flag; this activity stays
     * open underneath.
     */
    @Override
    public void onAuthSuccess(String merOrderId) {
        // 关闭支付弹窗
        if (mPrepayPopupWindow != null) {
            mPrepayPopupWindow.dismissPopupWindow();
        }
        ARouter.getInstance().build("/evcos/PreAuthResultActivity")
                .withBoolean("preAuthSuccess", true)
                .navigation();
    }

    @Override
    public void onAuthFail(int status, String msg) {
        // 关闭支付弹窗
        if (mPrepayPopupWindow != null) {
            mPrepayPopupWindow.dismissPopupWindow();
        }
        ARouter.getInstance().build("/evcos/PreAuthResultActivity")
                .withBoolean("preAuthSuccess", false)
                .navigation();
    }

    /**
     * Only closes the popup; unlike payResultSuccess, it does not retry the start.
     */
    @Override
    protected void appPayResultSuccess() {
        if (mPrepayPopupWindow != null) {
            mPrepayPopupWindow.dismissPopupWindow();
        }
    }

    private String formatFee(String fee) {
        // f starts at 0, so any input that fails to parse formats as zero.
        float f = 0;
        try {
            // A non-numeric string throws NumberFormatException and null throws
            // NullPointerException; both are caught, so "abc" or null gives "0.00".
            f = Float.valueOf(fee);
        } catch (Exception e) {

        }
        // Values within 0.001 of zero print as "0.00". This avoids "-0.00" for an input such as
        // "-0.0004", which "%.2f" would otherwise produce.
        boolean isZoreFee = Math.abs(f - 0) <= 0.001;
        // Other values are rounded to two decimals, for example "1.005" prints as about "1.00" or
        // "1.01" depending on float representation, and "0.5" prints as "0.50".
        return isZoreFee ? "0.00" : String.format("%.2f", f);
    }

}
