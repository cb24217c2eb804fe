/*
 * Shows one rental order, loaded by its id, and lets the user act on it according to its status:
 * pay, cancel, flash the lights, unlock, lock, finish, navigate to a branch and rate the trip.
 * httpGetAuthOrderInfo is the hub of the screen. It stores orderInfo and vehicleListInfo, then
 * refreshUI redraws the header, car, fee and bottom sections, all of which read orderInfo without
 * null checks. Most actions call a server endpoint and, on success, fetch the order again and post
 * EventBus events so other screens update. In-trip locking goes through TravelBleUtils when
 * isWmCtrl is "1"; otherwise it uses BluetoothUtils, with a network fallback timed by bleHandler
 * and bleTime. MyHandler runs the once-per-second countdowns kept in countTime and the delayed
 * plate-number prompts.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.component.base.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.CommonBoldSpan;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AccountReturnDeposit;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.EvaluateInfo;
import com.wm.getngo.pojo.LatLngInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.getngo.pojo.event.OrderCancelEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.PushRSAuthOrderEvent;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.adapter.CancelOrderReasonAdapter;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.EvaluateDialog;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.BluetoothUtils;
import com.wm.getngo.util.ButtonUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 代步订单详情
 */
@Route(path = "/auth/OrderAuthInfoActivity")
public class OrderAuthInfoActivity extends BaseNewPayActivity implements BluetoothUtils.ConnectFailCallback {

    /**
     * Intent extra key read in initVariable; every request on this screen sends the orderId stored
     * under it.
     */
    public static final String INTENT_ORDER_ID = "orderId";
    public static final String IS_EX5 = "1";
    LoadingLayout loadingLayout;
    SwipeRefreshLayout layoutRefresh;
    LinearLayout llOrderStatus;
    TextView tvOrderStatus, tvOrderInformation;
    ImageView ivCar,ivTakeNavigate,ivReturnNavigate;
    TextView tvCarModle, tvCarGear,tvCarSeat,
                tvCarDisplacement, tvCarTips;
    TextView tvPickUpTime, tvPickUpBranch,tvReturnTime,tvRetrunBranch;
    TextView tvUseCarTime, tvActualReturnTime,tvUseOvertime;
    LinearLayout llActualReturnCar,llUseOvertime;
    TextView tvRentCost, tvRentTime;
    RelativeLayout rlDedutibleService, rlOvertimeCost;
    TextView tvDeductibleCost, tvDeductibleService, tvDedutibleCount;
    TextView tvOvertimeCost, tvTotalCost, tvCostExplain;
    TextView tvOrderNum, tvOrderTime, tvServiceTel, tvPayMode, tvCouponCount;
    TextView tvLiquidatedDamages,tvRefuntInfo,tvRefunt,tvOvertimeCostDetial,tvOvertimeCount,ivNeedPay;
    ImageView ivLiquidatedHelp,ivOvertimeHelp;

    /**
     * Bottom action bars indexed by order status: index 0 is shown for status "0", 1 for "1", 2
     * for "2" and 3 for "3", as compared in refreshBottomUI.
     */
    RelativeLayout [] bottomViewList;
    RelativeLayout rlNotPay,rlWaitPickup,rlDriving,rlOvertime;
    RelativeLayout rlEvaluate;
    /**
     * Ad id checked the first time a finished order (status "4" or "8") is drawn; refreshTopUI
     * empties it right after, so later refreshes skip the check.
     */
    private String mNotificationAdId = "24";
    /**
     * Rows of the cancel-reason popup, refilled from the config list on every showCancleReasonPop.
     * The adapter is built once over this same list instance, so the list is cleared and refilled
     * rather than replaced.
     */
    private List<AccountReturnDeposit> reasonDatas = new ArrayList<>();
    /**
     * Reason picked in the popup, or empty when the last tap deselected the item;
     * httpCancelAuthOrderReason sends this value.
     */
    private String cancleReason = "";
    /**
     * Set by cancelResult so the refreshUI that follows the cancel request may offer the reason
     * popup; refreshUI clears it on its first use.
     */
    private boolean isShowReason = false;
    RecyclerView rvReason;
    TextView tvReasonTitle;
    ImageView ivClose;
    PopupWindow canclePop;
    /**
     * Animated panel of the popup whose layout was most recently inflated; both showPayWindow and
     * showCancleReasonPop assign it when they build their views.
     */
    LinearLayout popLayout;
    //车辆信息
    private AuthVehicleListInfo vehicleListInfo;
    String orderId;
    private OrderInfo orderInfo;
    private CancelOrderReasonAdapter reasonAdapter;
    public static final String IN_JOURNE_CLOSE = "inJourneClose";
    public static final String IN_JOURNE_OPEN = "inJourneOpen";
    /**
     * Which in-trip command was last sent through BluetoothUtils, IN_JOURNE_OPEN or
     * IN_JOURNE_CLOSE. onConnectFail uses it to pick the network unlock or lock, and lockError
     * uses it to word its toast.
     */
    private String mBleClickSign;
    private EvaluateDialog mEvaluateDialog;
    private BluetoothUtils mBleUtils;
    /**
     * Evaluation tags from the dictionary request, shared with mEvaluateDialog; each tap flips the
     * select flag of an entry in place.
     */
    private List<EvaluateInfo> mDatas = new ArrayList<>();
    /**
     * While set, a successful Bluetooth lock (type 2) in EX5BleCallback goes on to finish the
     * order; every callback outcome and the Bluetooth-off path in checkAuth clear it.
     */
    private boolean isControlFinishOrder = false;
    /**
     * Set when a vehicle status reply arrives inside the fallback window. The SEND_COMMAND_TIME
     * timeout in BleHandler reports a lock error only while this is still false, and onConnectFail
     * clears it before each fallback.
     */
    private boolean isSendCommand = false;
    /**
     * Runs the five-second timeout for the network fallback. onDestroy sets it to null, and the
     * network callbacks test for null so they skip their work once the screen is gone.
     */
    private BleHandler bleHandler = new BleHandler(this);
    /**
     * Start of the fallback window, stamped in onConnectFail; replies arriving more than 5000 ms
     * later are dropped.
     */
    private long bleTime ; //蓝牙控制车辆时间
    /**
     * Drives the countdown texts and the plate-number prompts. It holds the activity only weakly,
     * so a message that arrives after the activity has been collected is ignored.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Shares the value 0 with REFUSH_ORDER_PAY_TIME, but the two go to different handlers
     * (bleHandler and mHandler), so they never meet in one queue.
     */
    private static final int SEND_COMMAND_TIME = 0; // 控制蓝牙超时时间
    private static final int REFUSH_ORDER_PAY_TIME = 0;
    private static final int REFUSH_ORDER_TAKE_TIME = 1;
    private static final int REFUSH_ORDER_RETURN_TIME = 2;
    private static final int TIMER_SHOW_VEHICLE_DIALOG = 3;
    private static final int TIMER_GET_VEHICLE_NO = 4;
    /**
     * Milliseconds left until the pay deadline, the pickup time or the return time. refreshTopUI
     * sets it and each MyHandler tick takes 1000 off it. Once a pickup or return time has passed
     * it goes negative, and the overdue texts keep ticking.
     */
    private long countTime; //倒计时时间
    private TextView payMoneyTv;
    private TextView balanceTv;
    private ImageView  balanceIv, wechatIv,  alipayIv;
    /**
     * Pay-method check icons in index order: 0 balance, 1 WeChat, 2 Alipay, as marked in
     * showPayWindow; clickPay selects by this index.
     */
    private ImageView[] imgs;
    private PopupWindow pop;

    /**
     * Callback for the Bluetooth SDK permission request made in bleControllCar. Success adds
     * nothing here; a failure or denial closes the progress dialog opened in checkAuth and offers
     * the settings page.
     */
    private PermissionRequestUtils permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
        @Override
        public void onSuccessful() {
        }

        @Override
        public void onFailure(int requestCode, boolean isDenied) {
            closeDialog();
            noPermissionTips();
        }
    });
    public void checkAuth() {
        // EX5 cars open and lock over the phone's Bluetooth: it must be on, and the command goes
        // out as mEX5ControlType (1 unlock, 2 lock).
        if (!mTravelBleUtils.isBleEnabled()) {
            mTravelBleUtils.showBluetoothDialog("蓝牙未开启", "您需要开启蓝牙才能开关车门");
            isControlFinishOrder = false;
            return;
        }
        // The progress dialog opened here is closed by EX5BleCallback on success or failure, or by
        // the permission callback when the permission is refused.
        showDialog();
        bleControllCar();
    }

    public  void bleControllCar() {
        // Without the location permission the request's callback closes the dialog and points to
        // the settings.
        if (permissionRequestUtils.requestBleSdkPermission()) {
            // orderInfo must already be loaded; the order's vin, aopId, deviceId and authCode are
            // passed with the command to TravelBleUtils.
            OrderInfo.OrderInfoBean info = orderInfo.getOrderInfo();
            mTravelBleUtils.controllCar(mEX5ControlType, info.getVin(), info.getAopId(), info.getDeviceId(), info.getAuthCode());
        }
    }

    TravelBleUtils mTravelBleUtils;
    /**
     * Set just before checkAuth: to 1 by the unlock button and by httpGetAuthOrderInfo(true), to 2
     * by the lock button.
     */
    private int mEX5ControlType; //1：解锁 2：上锁
    //蓝牙回调
    TravelBleUtils.BleCallback EX5BleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onBleSuccess(int type) {
            LogUtil.m("回调成功：" + type);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The type matches mEX5ControlType: 1 reports an unlock and 2 a lock.
                    ToastUtil.showToast(type == 1 ? "开锁成功" : "关锁成功");
                    closeDialog();
                    if (type == 1) {
                        mTravelBleUtils.showUnlockTip(OrderAuthInfoActivity.this);
                    }
                    // Finishing is tied to a confirmed lock: only a type 2 success while
                    // isControlFinishOrder is set calls httpFinishAuthOrder.
                    if (type == 2 && isControlFinishOrder) {
                        httpFinishAuthOrder();
                    }
                    // Cleared after every success, so a later plain lock does not finish the
                    // order.
                    isControlFinishOrder = false;
                }
            });
        }

        @Override
        public void onBleFail(String errorCode) {
            // Cleared on failure as well, so a failed command never leaves a finish pending.
            isControlFinishOrder = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    mTravelBleUtils.errorShowToast(errorCode);
                }
            });
        }

        @Override
        public void onBleSwitch(boolean isOpen) {
        }

        @Override
        public void onInitSuccess() {

        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelResult(OrderCancelEvent event){
        isShowReason = true;
        httpCancelAuthOrder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event){
        httpGetAuthOrderInfo(false);
        sendUpdateOrderListEvent();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRSAuthOrderEvent(PushRSAuthOrderEvent event){
        httpGetAuthOrderInfo(false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_auth_info;
    }

    @Override
    protected void initTitle() {
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        wmTitleBar.setTitle(this.getString(R.string.wm_order_detail));
        wmTitleBar.setOnClickLeftListener(v -> {
            finish();
        });
        // The right-hand title text opens the usage-rule web page.
        wmTitleBar.setRightText(this.getString(R.string.wm_rule_explain), v ->
                PageJumpUtil.goWebUrl(OrderAuthInfoActivity.this, getString(R.string.wm_auth_rule_explain), H5Config.H5_RULE_URL, "useCarRule", false, true));
    }

    @Override
    protected void initVariable() {
        orderId = getIntent().getStringExtra(INTENT_ORDER_ID);
    }

    @Override
    protected void initView() {
        // BluetoothUtils handles cars with isWmCtrl other than "1". Registering this activity as
        // ConnectFailCallback routes failed connections to onConnectFail, which falls back to the
        // network.
        mBleUtils = new BluetoothUtils(this);
        mBleUtils.setConnectFailCallback(this);
        loadingLayout = findViewById(R.id.loading);
        // Retry from the error page shows the spinner and fetches the order again.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetAuthOrderInfo(false);
        });
        layoutRefresh = findViewById(R.id.layout_refresh);
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_212121));
        // Pull-to-refresh fetches again; both outcomes of httpGetAuthOrderInfo stop the spinner.
        layoutRefresh.setOnRefreshListener(() -> {
            httpGetAuthOrderInfo(false);
        });
        llOrderStatus = findViewById(R.id.ll_order_status);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderInformation = findViewById(R.id.tv_order_information);
        ivCar = findViewById(R.id.iv_car);
        ivTakeNavigate = findViewById(R.id.iv_take_navigate);
        ivReturnNavigate = findViewById(R.id.iv_return_navigate);
        tvCarModle = findViewById(R.id.tv_car_modle);
        tvCarGear = findViewById(R.id.tv_car_gear);
        tvCarSeat = findViewById(R.id.tv_car_seat);
        tvCarDisplacement = findViewById(R.id.tv_car_displacement);
        tvCarTips = findViewById(R.id.tv_car_tips);
        tvPickUpTime = findViewById(R.id.tv_pickup_time);
        tvPickUpBranch = findViewById(R.id.tv_pickup_branch);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvRetrunBranch = findViewById(R.id.tv_return_branch);
        tvUseCarTime = findViewById(R.id.tv_use_car_time);
        tvActualReturnTime = findViewById(R.id.tv_actual_return_time);
        tvUseOvertime = findViewById(R.id.tv_use_overtime);
        llActualReturnCar = findViewById(R.id.ll_actual_return_car);
        llUseOvertime = findViewById(R.id.ll_use_overtime);
        rlDedutibleService = findViewById(R.id.rl_deductible_service);
        rlOvertimeCost = findViewById(R.id.rl_overtime_cost);
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvDeductibleCost = findViewById(R.id.tv_deductible_cost);
        tvDeductibleService = findViewById(R.id.tv_deductible_service);
        tvDedutibleCount = findViewById(R.id.tv_deductible_count);
        tvCostExplain = findViewById(R.id.tv_cost_explain);
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        tvOvertimeCost = findViewById(R.id.tv_overtime_cost);
        tvOrderNum = findViewById(R.id.tv_order_number);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvServiceTel = findViewById(R.id.tv_service_tel);
        tvPayMode = findViewById(R.id.tv_pay_mode);
        tvLiquidatedDamages = findViewById(R.id.tv_liquidated_damages);
        tvRefuntInfo = findViewById(R.id.tv_refunt_info);
        ivLiquidatedHelp = findViewById(R.id.iv_liquidated_help);
        tvRefunt = findViewById(R.id.tv_refund);
        tvOvertimeCostDetial = findViewById(R.id.tv_overtime_cost_detial);
        tvOvertimeCount = findViewById(R.id.tv_overtime_count);
        ivOvertimeHelp = findViewById(R.id.iv_overtime_help);
        ivNeedPay = findViewById(R.id.iv_need_pay);

        rlNotPay = findViewById(R.id.rl_not_pay);
        rlWaitPickup = findViewById(R.id.rl_wait_pickup);
        rlDriving = findViewById(R.id.rl_driving);
        rlOvertime = findViewById(R.id.rl_overtime);
        // The array order must follow status codes 0 to 3, because refreshBottomUI compares each
        // index with the parsed status.
        bottomViewList = new RelativeLayout[]{rlNotPay,rlWaitPickup,rlDriving,rlOvertime};
        rlEvaluate = findViewById(R.id.rl_evaluate);
        mEvaluateDialog = new EvaluateDialog(this);

        // Registers the Bluetooth broadcast receiver and EX5BleCallback here; onDestroy
        // unregisters the receiver and detaches the callback.
        mTravelBleUtils = new TravelBleUtils(this)
                .setBleType(2)
                .registerBleReceiver()
                .initBleCallback(EX5BleCallback);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // The first load; the same call serves retry, pull-to-refresh and every refresh after an
        // action.
        httpGetAuthOrderInfo(false);
    }

    /**
     * Must run only after orderInfo is set, because each section reads it without null checks.
     * refreshTopUI goes first, so old countdown messages are cleared before any new state is
     * drawn.
     */
    private void refreshUI() {
        refreshTopUI();
        refreshCarInfoUI();
        refreshOrderInfoUI();
        refreshBottomUI();

        // The popup is offered at most once per cancel. The flag is cleared before the check, and
        // the popup opens only if the fetched status is 5, 6, 9, 10 or 11; any other status drops
        // the offer.
        if(isShowReason){
        isShowReason = false;
        if (orderInfo.getOrderInfo().getStatus().equals("6") || orderInfo.getOrderInfo().getStatus().equals("9")
        || orderInfo.getOrderInfo().getStatus().equals("5")
        || orderInfo.getOrderInfo().getStatus().equals("11")
                || orderInfo.getOrderInfo().getStatus().equals("10")
        ) {
            showCancleReasonPop(orderInfo.getOrderInfo().getId());
        }
    }
    }

    /**
     * Clears all three countdown messages first. Without this, each fetch would start another
     * once-per-second loop on the shared countTime, and the text would count down several times
     * too fast.
     */
    private void refreshTopUI(){
        if(mHandler !=null){
            mHandler.removeMessages(REFUSH_ORDER_PAY_TIME);
            mHandler.removeMessages(REFUSH_ORDER_TAKE_TIME);
            mHandler.removeMessages(REFUSH_ORDER_RETURN_TIME);
            countTime = 0;
        }
        switch (orderInfo.getOrderInfo().getStatus()){
            case "0"://待支付
                tvOrderStatus.setText("等待支付");
                // The pay deadline is 15 minutes (900,000 ms) after the order time, measured
                // against the server's currentTime rather than the phone clock. Example: order
                // time 1,000,000 and current time 1,300,000 give 1,000,000 + 900,000 − 1,300,000 =
                // 600,000 ms, which is ten minutes.
                countTime = Long.parseLong(orderInfo.getOrderInfo().getOrderTime()) + 15 * 60 * 1000 - orderInfo.getOrderInfo().getCurrentTime();
                // The first tick runs at once; MyHandler then posts itself again every second.
                mHandler.sendEmptyMessage(REFUSH_ORDER_PAY_TIME);
                break;
            case "1"://待取车
                tvOrderStatus.setText("等待取车");
                // Time left until the planned pickup. A past pickup time gives a negative value,
                // and MyHandler then shows the overdue text.
                countTime = Long.parseLong(orderInfo.getOrderInfo().getPlanPickTime()) - orderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_TAKE_TIME);
                break;
            case "2"://进行中
                tvOrderStatus.setText("进行中");
                countTime = Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime()) - orderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;
            case "3"://超时待付费
                tvOrderStatus.setText("需支付超时费用");
                // The overtime status shows a fixed message with the actual return time and the
                // span from planned to actual return; no countdown starts.
                tvOrderInformation.setText(String.format("您的实际还车时间为%s，已超时还车%s", DateUtils.formatTimes6(orderInfo.getOrderInfo().getReturnTime()),
                        DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanReturnTime(), orderInfo.getOrderInfo().getReturnTime())));
                break;
            case "5"://订单已取消
            case "10":
            case "11":
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "6"://退款中
            case "9":

                tvOrderStatus.setText("退款中");
                // The span from 6 to 14 covers the two tab characters after the six-character
                // prefix plus the first six characters of the hint, which are drawn bold.
                SpannableString spannableString = new SpannableString("退款金额会在\t\t"+orderInfo.getOrderInfo().getTopHints()+"\t\t退回到您的账户");
                spannableString.setSpan(new CommonBoldSpan(),6,14,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOrderInformation.setText(spannableString);

                break;
            case "7"://退款完成
                tvOrderStatus.setText("退款完成");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
            case "4"://已完成
            case "8":
                // The notification ad check runs only on the first completed-order redraw, because
                // mNotificationAdId is emptied right after.
                if (!TextUtils.isEmpty(mNotificationAdId)) {
                    CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
                    mNotificationAdId = "";
                }
                tvOrderStatus.setText("订单已完成");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;
        }
    }
    /**
     * Car details are drawn only when vehicleListInfo has been parsed; otherwise the earlier texts
     * stay. The schedule and navigation rows are drawn from orderInfo in every case.
     */
    private void refreshCarInfoUI(){
        if (vehicleListInfo != null) {
            if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
                GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
            }
            tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
            tvCarGear.setText(vehicleListInfo.getGear());
            tvCarSeat.setText(vehicleListInfo.getSeat());
            tvCarDisplacement.setText(vehicleListInfo.getVolume());
            // With a plate number the tag shows it. Without one, the "preparing" tag appears only
            // for statuses outside 0, 5, 6, 7, 8, 9, 10 and 11, such as 1, 2, 3 or 4; for the
            // listed statuses the tag is hidden.
            if (!TextUtils.isEmpty(vehicleListInfo.getVno())) {
                tvCarTips.setText(vehicleListInfo.getVno());
                tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_212121));
                tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_order_have_vchno_bg));
                tvCarTips.setVisibility(View.VISIBLE);
            } else if(!"10".equals(orderInfo.getOrderInfo().getStatus())
                    && !"0".equals(orderInfo.getOrderInfo().getStatus())
                    && !"11".equals(orderInfo.getOrderInfo().getStatus())
                    && !"5".equals(orderInfo.getOrderInfo().getStatus())
                    && !"6".equals(orderInfo.getOrderInfo().getStatus())
                    && !"7".equals(orderInfo.getOrderInfo().getStatus())
                    && !"8".equals(orderInfo.getOrderInfo().getStatus())
                    && !"9".equals(orderInfo.getOrderInfo().getStatus())){
                tvCarTips.setText("车辆准备中...");
                tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ffffff));
                tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.getngo_f5a623));
                tvCarTips.setVisibility(View.VISIBLE);
            }else {
                tvCarTips.setVisibility(View.GONE);
            }
        }
        tvPickUpTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanPickTime()));//取车时间
        tvPickUpBranch.setText(orderInfo.getOrderInfo().getPickBranch());//取车网点
        tvReturnTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanReturnTime()));//还车时间
        tvRetrunBranch.setText(orderInfo.getOrderInfo().getReturnBranch());//还车网点
        // Total booked duration, from planned pickup to planned return, as formatted by
        // DateUtils.getDatePoor.
        tvUseCarTime.setText(String.format("共计%s", DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanPickTime(), orderInfo.getOrderInfo().getPlanReturnTime())));//用车时间

        //订单完成且超时还车时，显示实际还车时间和超时时长
        if ("4".equals(orderInfo.getOrderInfo().getStatus())) {
            // Times are millisecond strings. Example: planned return 1,000,000 and actual return
            // 1,600,000 differ by 600,000 > 0, so both rows show; an on-time or early return hides
            // them. For statuses other than "4" their visibility is left as it was.
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getReturnTime())
                    && !TextUtils.isEmpty(orderInfo.getOrderInfo().getPlanReturnTime())
                    && (Long.parseLong(orderInfo.getOrderInfo().getReturnTime()) -
                    Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime())) > 0) {
                tvActualReturnTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getReturnTime()));
                tvUseOvertime.setText(DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanReturnTime(), orderInfo.getOrderInfo().getReturnTime()));
                llActualReturnCar.setVisibility(View.VISIBLE);
                llUseOvertime.setVisibility(View.VISIBLE);
            } else {
                llActualReturnCar.setVisibility(View.GONE);
                llUseOvertime.setVisibility(View.GONE);
            }
        }

        // Only one navigation icon is active: the pickup branch while waiting for pickup (status
        // 1) and the return branch while driving (status 2). The mode string is passed on
        // unchanged to the map app.
        if("1".equals(orderInfo.getOrderInfo().getStatus())){
            ivTakeNavigate.setOnClickListener(v -> showNaviWindow(v, true, "2"));
            ivTakeNavigate.setVisibility(View.VISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        }
        else if("2".equals(orderInfo.getOrderInfo().getStatus())){
            ivReturnNavigate.setOnClickListener(v -> showNaviWindow(v, false, "0"));
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.VISIBLE);
        }
        else {
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses the chosen branch's JSON (the from branch for pickup, the to branch for return) into
     * coordinates and opens a picker of three map apps. The id of the tapped button decides which
     * app receives lat, lng and mode.
     */
    private void showNaviWindow(View v, boolean isFrom, String mode) {
        LatLngInfo latLngInfo = new Gson().fromJson(isFrom ? orderInfo.getOrderInfo().getFromBranchInfo()
                : orderInfo.getOrderInfo().getToBranchInfo(), LatLngInfo.class);
        // A null parse, as for a null or empty branch string, shows the data-error toast instead
        // of the picker.
        if(latLngInfo == null){
            ToastUtil.showToast(R.string.server_date_error);
            return;
        }

        NaviUtils.showNaviWindow(this, v, latLngInfo.lantitude,
                latLngInfo.longitude, (view, lat, lng) -> {
                    switch (view.getId()) {
                        case R.id.btn_gaode://调用高德地图
                            NaviUtils.goToGaoDeMap(OrderAuthInfoActivity.this, lat, lng, mode);
                            break;
                        case R.id.btn_baidu://调用百度地图
                            NaviUtils.goToBaiduMap(OrderAuthInfoActivity.this, lat, lng, mode);
                            break;
                        case R.id.btn_tencent://调用腾讯地图
                            NaviUtils.goToTencentMap(OrderAuthInfoActivity.this, lat, lng, mode);
                            break;
                    }
                });
    }

    /**
     * Fee details are a JSON object in which key "0" holds the rental fee and key "1" the
     * deductible-waiver fee, each an array of [amount, description]. A missing "0" leaves the
     * rental row as it was, and a missing "1" hides the waiver row.
     */
    private void refreshOrderInfoUI(){
        // Always two decimals: 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        JsonArray feeInfo1 = orderInfo.getFeeDetails().has("0") ?
                orderInfo.getFeeDetails().getAsJsonArray("0") : null;
        JsonArray feeInfo2 = orderInfo.getFeeDetails().has("1") ?
                orderInfo.getFeeDetails().getAsJsonArray("1") : null;

        //租车费用明细
        if (feeInfo1 != null) {
            tvRentCost.setText(String.format("%s元", df.format(feeInfo1.get(0).getAsDouble())));
            tvRentTime.setText(String.format("%s", feeInfo1.get(1).getAsString()));
        }

        //不计免赔费用明细
        if (feeInfo2 != null) {
            // A zero or negative waiver amount hides the row. Otherwise the part of the
            // description before the first "x" goes into the title; for example "3x20" gives
            // "不计免赔服务(3)".
            if (feeInfo2.get(0).getAsDouble() > 0) {//不计免赔大于0
                tvDeductibleCost.setText(String.format("%s元", df.format(feeInfo2.get(0).getAsDouble())));
                tvDedutibleCount.setText(String.format("%s", feeInfo2.get(1).getAsString()));
                if (!TextUtils.isEmpty(feeInfo2.get(1).getAsString())) {
                    String[] split = feeInfo2.get(1).getAsString().split("x");
                    if (split.length > 0) {
                        tvDeductibleService.setText(String.format("不计免赔服务(%s)", split[0]));
                    }
                }
                rlDedutibleService.setVisibility(View.VISIBLE);
            } else {
                rlDedutibleService.setVisibility(View.GONE);
            }
        }else {
            rlDedutibleService.setVisibility(View.GONE);
        }

        // A positive balanceAmount shows as overtime cost, except in status 3, where the separate
        // overtime block below shows it instead. An empty string is skipped before any parsing.
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getBalanceAmount()) && Double.parseDouble(orderInfo.getOrderInfo().getBalanceAmount()) > 0 && !orderInfo.getOrderInfo().getStatus().equals("3")) {//超时费用
            tvOvertimeCost.setText(orderInfo.getOrderInfo().getBalanceAmount() + "元");
            tvOvertimeCost.setVisibility(View.VISIBLE);
            rlOvertimeCost.setVisibility(View.VISIBLE);
        } else {
            tvOvertimeCost.setVisibility(View.GONE);
            rlOvertimeCost.setVisibility(View.GONE);
        }


        // The label of the total row depends on status, and statuses 1, 2, 3, 6, 7 and 9 fall to
        // the last branch. The amount beside it is always paidAmount.
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            //待支付 显示待支付费用
            tvCostExplain.setText("需支付");
        } else if ("10".equals(orderInfo.getOrderInfo().getStatus())
                || "11".equals(orderInfo.getOrderInfo().getStatus())
                || "5".equals(orderInfo.getOrderInfo().getStatus())

        ) {//取消订单
            tvCostExplain.setText("总费用");
        } else if ("4".equals(orderInfo.getOrderInfo().getStatus())) {//显示实付费用
            tvCostExplain.setText("实付费用");

        } else if ("8".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("总费用");
        } else {
            //已支付 显示支付总费
            tvCostExplain.setText("已支付");

        }
        tvTotalCost.setText(String.format("%s元", orderInfo.getOrderInfo().getPaidAmount()));
        //订单信息
        tvOrderNum.setText(orderInfo.getOrderInfo().getCode());
        tvOrderTime.setText(DateUtils.formatOrderDate(orderInfo.getOrderInfo().getOrderTime()));
        tvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        // Tapping the service number opens the contact dialog with an empty argument.
        findViewById(R.id.tv_service_tel).setOnClickListener(v -> showContactPhoneDialog(""));
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getPayMethod())) {
            tvPayMode.setText(AppUtils.getPayMode(orderInfo.getOrderInfo().getPayMethod()));
            findViewById(R.id.rl_pay_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_pay_type).setVisibility(View.GONE);
        }
        // The coupon row appears only when couponIds is non-empty; coupon type "4" adds the
        // discount text after the derated amount.
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponIds())) {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
            StringBuilder mTvCouponText = new StringBuilder();
            mTvCouponText.append(String.format(getResources().getString(
                    R.string.share_unit_yuan_minus),
                    orderInfo.getOrderInfo().getDerateAmount()));
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponType())
                    && "4".equals(orderInfo.getOrderInfo().getCouponType())) {
                mTvCouponText.append(" " + orderInfo.getOrderInfo().getCouponsDiscount());
            }
            tvCouponCount.setText(mTvCouponText);
        } else {
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }
        // Status decides the lower fee block: overtime details for 3; cancellation fee and refund
        // for 6, 7 and 9, and for 5, 10 and 11 when cancelAmount is positive. Statuses 0, 1, 2, 4
        // and 8 hide both blocks, and any other status leaves them as they were.
        switch (orderInfo.getOrderInfo().getStatus()){
            case "0":
            case "1":
            case "2":
            case "4":
            case "8":
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.GONE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                break;
            case "3":
                tvOvertimeCostDetial.setText(String.format(getString(R.string.wm_yuan_string),orderInfo.getOrderInfo().getBalanceAmount()));
                tvOvertimeCount.setText(String.format("超时：%s", DateUtils.getDatePoor(orderInfo.getOrderInfo().getPlanReturnTime(), orderInfo.getOrderInfo().getReturnTime())));
                ivNeedPay.setText(String.format(getString(R.string.wm_yuan_string),orderInfo.getOrderInfo().getBalanceAmount()));
                ivOvertimeHelp.setOnClickListener(v -> {
                    WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                });
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.GONE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.VISIBLE);
                break;
            case "5":
            case "10":
            case "11":
                // For a cancelled order, a zero cancellation fee hides the whole fee block.
                if(orderInfo.getOrderInfo().getCancelAmount() > 0 ){
                    findViewById(R.id.ll_liquidated_damages).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                    tvRefuntInfo.setText("退款金额");
                    tvLiquidatedDamages.setText(String.format("-%s元",orderInfo.getOrderInfo().getCancelAmount()));
                    tvRefunt.setText(String.format(getString(R.string.wm_yuan_string),orderInfo.getOrderInfo().getRefundAmount()));
                    ivLiquidatedHelp.setOnClickListener(v -> {
                        WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                    });
                }else{
                    findViewById(R.id.ll_liquidated_damages).setVisibility(View.GONE);
                    findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                }
                break;
            case "6":
            case "9":

                tvRefuntInfo.setText("预计退款金额");
                tvLiquidatedDamages.setText(String.format("-%s元",orderInfo.getOrderInfo().getCancelAmount()));
                tvRefunt.setText(String.format(getString(R.string.wm_yuan_string),orderInfo.getOrderInfo().getRefundAmount()));
                ivLiquidatedHelp.setOnClickListener(v -> {
                    WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                });
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                break;
            case "7":

                tvRefuntInfo.setText("退款金额");
                tvLiquidatedDamages.setText(String.format("-%s元",orderInfo.getOrderInfo().getCancelAmount()));
                tvRefunt.setText(String.format(getString(R.string.wm_yuan_string),orderInfo.getOrderInfo().getRefundAmount()));
                ivLiquidatedHelp.setOnClickListener(v -> {
                    WMCommonDialogUtil.showPopupWindow(OrderAuthInfoActivity.this, initCostView(), getString(R.string.wm_cost_description)).show();
                });
                findViewById(R.id.ll_liquidated_damages).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_overtime_detial).setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Builds the cost-explanation view from the config's cost rule. The four texts are filled only
     * when the first title is non-empty; otherwise the layout's own texts stay.
     */
    private View initCostView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog_overtime, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCostRule().getCostTitle1())) {
            ((TextView) contentView.findViewById(R.id.tv_title1)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle1());
            ((TextView) contentView.findViewById(R.id.tv_title2)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle2());
            ((TextView) contentView.findViewById(R.id.tv_content1)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo1());
            ((TextView) contentView.findViewById(R.id.tv_content2)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo2());
        }
        return contentView;
    }

    /**
     * 底部布局
     */
    private void refreshBottomUI() {
        // Integer.parseInt needs a numeric status. Status "2" shows only rlDriving, and statuses
        // of 4 or more match no index, so all four bars are hidden.
        for (int i = 0; i < bottomViewList.length ; i++) {
            if(i == Integer.parseInt(orderInfo.getOrderInfo().getStatus())){
                bottomViewList[i].setVisibility(View.VISIBLE);
            }else {
                bottomViewList[i].setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every refresh. setOnClickListener replaces the previous one,
        // so each button acts on the current orderInfo.
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) { //待支付 显示取消订单 支付按钮
            findViewById(R.id.btn_notpay_cancle_order).setOnClickListener(v -> {
                showCancleOrderDialog();
            });
            findViewById(R.id.tv_to_pay).setOnClickListener(v -> {
                // Paying waitAmount first fetches the account balance; the pay window opens only
                // after that reply.
                httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
            });
        }
        else if ("1".equals(orderInfo.getOrderInfo().getStatus())) {//待取车
            findViewById(R.id.tv_wait_cancle_order).setOnClickListener(v -> {
                showCancleOrderDialog();
            });

            // Flashing the lights and unlocking before pickup both need the location permission
            // and a network, and ButtonUtils.isFastDoubleClick drops repeated taps.
            findViewById(R.id.tv_wait_flicker).setOnClickListener(v -> {
                LogUtil.e("双闪 -->");
                if (!PermissionRequestUtils.checkLocationPermission(OrderAuthInfoActivity.this)) {
                    return;
                }
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    ToastUtil.showToast("网络不可用");
                    return;
                }
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_wait_flicker)) {
                    httpOpenFlasherAuth();
                }
            });
            findViewById(R.id.tv_wait_unlock).setOnClickListener(v -> {
                LogUtil.e("开锁 -->");
                if (!PermissionRequestUtils.checkLocationPermission(OrderAuthInfoActivity.this)) {
                    return;
                }
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    ToastUtil.showToast("当前网络不可用");
                    return;
                }
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_wait_unlock)) {
                    // On success httpUnLockByStartAuth fetches the order with isBleControl true,
                    // so a car with isWmCtrl "1" then also gets a Bluetooth unlock.
                    httpUnLockByStartAuth();
                }
            });
        }
        else if ("2".equals(orderInfo.getOrderInfo().getStatus())) {//用车中
            findViewById(R.id.tv_driving_over).setOnClickListener(v -> {
                // Finishing starts with a server check of the car's closed state; see
                // httpCheckVehClose.
                httpCheckVehClose();
            });
            findViewById(R.id.tv_driving_close_lock).setOnClickListener(v -> {
                LogUtil.e("关锁 -->");
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_driving_close_lock)) {
                    // Cars with isWmCtrl "1" go through TravelBleUtils. Other cars go through
                    // BluetoothUtils, whose connect failure falls back to the network in
                    // onConnectFail, and mBleClickSign records which command to send there.
                    if (orderInfo.getOrderInfo().getIsWmCtrl().equals("1")) {
                        mEX5ControlType = 2;
                        checkAuth();
                    } else {
                        showDialog();
                        mBleClickSign = IN_JOURNE_CLOSE;
                        // vehicleListInfo must be loaded here; the last argument is false for lock
                        // and true for unlock, as in the sibling handler below.
                        mBleUtils.sendCommand(vehicleListInfo.getBid(),
                                vehicleListInfo.getBtName(), false);
                    }
                }
            });
            findViewById(R.id.tv_driving_unlock).setOnClickListener(v -> {
                LogUtil.e("开锁 -->");
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_driving_unlock)) {
                    if (orderInfo.getOrderInfo().getIsWmCtrl().equals("1")) {
                        mEX5ControlType = 1;
                        checkAuth();
                    } else {
                        showDialog();
                        mBleClickSign = IN_JOURNE_OPEN;
                        mBleUtils.sendCommand(vehicleListInfo.getBid(),
                                vehicleListInfo.getBtName(), true);
                    }
                }
            });
        }
        else if ("3".equals(orderInfo.getOrderInfo().getStatus())) {//超时待支付
            ((TextView) findViewById(R.id.tv_overtime_price)).setText(String.format("%s元", orderInfo.getOrderInfo().getWaitAmount()));
            // Overtime payment follows the same balance-then-window path as the pay button of
            // status 0.
            findViewById(R.id.tv_overtime_to_pay).setOnClickListener(v -> {
                httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
            });
        }
        else if (isFinishAndUnEvaluate()) {//待评价
            findViewById(R.id.rl_evaluate).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_evaluate).setOnClickListener(view -> {
                mEvaluateDialog.show();
                mEvaluateDialog.setOnEvaluateClickListener(view1 -> httpSaveOrderEvaluate());
                mEvaluateDialog.setOnItemClickListener((viewId, view12, position) -> {
                    // Toggles the tapped tag in mDatas, redraws the list and checks again whether
                    // submitting is allowed.
                    mDatas.get(position).setSelect(!mDatas.get(position).isSelect());
                    mEvaluateDialog.notifyDataSetChanged();
                    mEvaluateDialog.setBtnEnable();
                });
            });
        }

    }

    /**
     * 开关锁结果回调
     * @param result
     * @param message
     */
    @Override
    public void onLockResult(boolean result, String message) {
        // Result of a BluetoothUtils lock or unlock: the dialog closes and the given message is
        // shown as it is.
        closeDialog();
        ToastUtil.showToast(message);
    }

    /**
     * Reports a failed in-trip command. With Bluetooth on it shows a retry toast for the last
     * command; with Bluetooth off it shows the Bluetooth dialog, unless the activity is finishing.
     */
    private void lockError() {

        if (mBleUtils.getBleStatus()) {
            if (mBleClickSign.equals(IN_JOURNE_OPEN)) {
                ToastUtil.showToast("开锁失败，请重试");
            } else if (mBleClickSign.equals(IN_JOURNE_CLOSE)) {
                ToastUtil.showToast("关锁失败，请重试");
            }
        } else {
            if (!isFinishing()) {
                mBleUtils.showBluetoothDialog(this);
            }
        }
    }
    /**
     * 蓝牙连接失败的失败回调
     */
    @Override
    public void onConnectFail() {
        // Starts the network fallback. The five-second timeout is armed, isSendCommand cleared and
        // bleTime stamped before the request, so every reply is measured against this moment.
        // Without a network, lockError reports at once.
        closeDialog();

        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            bleHandler.sendEmptyMessageDelayed(SEND_COMMAND_TIME, 5000);
            isSendCommand = false;
            bleTime = System.currentTimeMillis();
            if(mBleClickSign.equals(IN_JOURNE_OPEN)) {
                httpUnLockByUsingAuth();
            }else if(mBleClickSign.equals(IN_JOURNE_CLOSE)) {
                httpLockByUsingAuth();
            }
        } else {
            lockError();
        }
    }

    /**
     * Handles the fallback timeout. When SEND_COMMAND_TIME fires and no status reply has set
     * isSendCommand, it closes the dialog and calls lockError. It holds the activity weakly.
     */
    private static class BleHandler extends Handler {

        private final WeakReference<OrderAuthInfoActivity> mActivity;

        private BleHandler(OrderAuthInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderAuthInfoActivity activity = mActivity.get();
            if (msg.what == SEND_COMMAND_TIME) {
                if (!activity.isSendCommand) {
                    activity.closeDialog();
                    activity.lockError();
                }
            }
        }
    }


    /**
     * 获取授权订单详情
     */
    private void httpGetAuthOrderInfo(boolean isBleControl) {
        // isBleControl true makes a successful fetch of an order with isWmCtrl "1" go on to a
        // Bluetooth unlock. observeOn puts every callback on the main thread, where the views are
        // touched.
        addSubscription(Api.getInstance().queryAuthOrderInfo(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<OrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows the no-network error page and stops the pull-to-refresh
                        // spinner.
                        e.printStackTrace();
                        closeDialog();
                        layoutRefresh.setRefreshing(false);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<OrderInfo> result) {
                        closeDialog();
                        layoutRefresh.setRefreshing(false);
                        // Only status "10000" with data counts as success; anything else shows the
                        // server message on the error page.
                        if ("10000".equals(result.status) && result.data != null) {
                            orderInfo = result.data;
                            // vehicleListInfo is replaced only when vehicleInfo is non-empty, so
                            // an earlier value stays otherwise.
                            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                                vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                            }
                            refreshUI();
                            loadingLayout.showContent();
                            // The dictionary loads only while mDatas is empty, because its reply
                            // appends to the list.
                            if (isFinishAndUnEvaluate() && AppUtils.listIsEmpty(mDatas)) { //查询 评价列表
                                httpQueryEvaluateDictionary();
                            }
                            // Called for its side effect of scheduling the plate prompt; the
                            // result is only logged.
                            if (isShowVechileNoDialog()) {
                                LogUtil.e("需要弹框提示车牌号 -->");
                            } else {
                                LogUtil.e("不需要弹框提示车牌号 -->");
                            }

                            // Runs after refreshUI, so the Bluetooth unlock uses the ids of the
                            // order just fetched.
                            if (orderInfo.getOrderInfo().getIsWmCtrl().equals("1") && isBleControl) {
                                mEX5ControlType = 1;  // 1开锁 2关锁
                                checkAuth();
                            }

                        } else {
                            loadingLayout.setErrorText(result.msg);
                            loadingLayout.showError();
                        }
                    }
                })
        );
    }

    /**
     * Returns true only for a loaded order in status 4 or 8 whose isUnEvaluate flag is set, and
     * false while orderInfo or its inner order is null.
     */
    private boolean isFinishAndUnEvaluate() {
        return orderInfo != null && orderInfo.getOrderInfo() != null &&
                ("4".equals(orderInfo.getOrderInfo().getStatus()) ||
                        "8".equals(orderInfo.getOrderInfo().getStatus())) &&
                orderInfo.getOrderInfo().isUnEvaluate();
    }

    /**
     * 判断是否需要显示车牌号弹框
     */
    private boolean isShowVechileNoDialog() {
        // A flag saved in SPUtils under the orderId key limits the prompt to the first visit while
        // the order is in status 1.
        if ("1".equals(orderInfo.getOrderInfo().getStatus()) // 未取车
                && !SPUtils.getBoolean(mContext, orderId, false)) {  //第一次进入
            SPUtils.saveBoolean(mContext, orderId, true);
            //订单详情显示，取车时间大于30分钟时，弹窗显示。小于等于30分钟时，不弹窗直接轮询车牌号
            if (Long.parseLong(orderInfo.getOrderInfo().getPlanPickTime()) - orderInfo.getOrderInfo().getCurrentTime() > 30 * 60 * 1000) {// 取车时间大于30分钟
                mHandler.sendEmptyMessageDelayed(TIMER_SHOW_VEHICLE_DIALOG, 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(TIMER_GET_VEHICLE_NO, 1000);
            }
            return true;
        }
        return false;
    }



    /**
     * 获取授权订单车辆信息
     */
    private void httpGetVehicleNOInfo() {
        // Uses the same endpoint as httpGetAuthOrderInfo but quietly: no progress dialog or error
        // page, and failures are only logged. After updating orderInfo and redrawing, it shows the
        // plate dialog if a plate exists, or otherwise the no-plate layout.
        addSubscription(Api.getInstance().queryAuthOrderInfo(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<OrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("获取车牌号信息失败 -->" + e.toString());
                    }

                    @Override
                    public void onNext(Result<OrderInfo> result) {
                        if ("10000".equals(result.status) && result.data != null) {
                            orderInfo = result.data;
                            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                                vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                            }
                            refreshUI();
                            if (vehicleListInfo != null && !TextUtils.isEmpty(vehicleListInfo.getVno())) {
                                View view = View.inflate(mContext, R.layout.dialog_auth_info_vch_no_3, null);
                                view.findViewById(R.id.open_bluetooth_tv).setVisibility(View.VISIBLE);
                                ((TextView) view.findViewById(R.id.tv)).setText(vehicleListInfo.getVno());
                                CommonDialogUtil.showCustomNoTitleAndCancelDialog(OrderAuthInfoActivity.this, view,
                                        "知道了");
                            } else {
                                CommonDialogUtil.showCustomNoTitleAndCancelDialog(OrderAuthInfoActivity.this, R.layout.dialog_auth_info_vch_no_2,
                                        "知道了");
                            }
                        } else {
                            LogUtil.e("获取车牌号信息失败 -->" + result.msg);
                        }
                    }
                })
        );
    }

    /**
     * 取消订单
     */
    private void httpCancelAuthOrder() {
        // The dialog closes on completion or error. On success the fetch started here carries on
        // while the tip and list events go out.
        showDialog();
        addSubscription(Api.getInstance().cancelAuthOrder(orderId)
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
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            // The tip and list events carry this screen's order type "01", as also
                            // set in sendUpdateOrderListEvent.
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));//取消订单通知
                            ToastUtil.showToast(result.msg);
                            httpGetAuthOrderInfo(false);
                            sendUpdateOrderListEvent();
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

    /**
     * 检查关车，本次订单是否可以完成
     */
    private void httpCheckVehClose() {
        // The result decides between moving on to the confirm screen and explaining why finishing
        // is blocked.
        showDialog();
        addSubscription(Api.getInstance().checkVehClose(orderId, "0")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<CheckVehCloseInfo>>() {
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
                    public void onNext(Result<CheckVehCloseInfo> result) {
                        closeDialog();

                        if ("10000".equals(result.status)) {
                            // && binds tighter than ||, so the test passes when isClose is 0 and
                            // either the car's isWmCtrl is not "1", or it is and phone Bluetooth
                            // is on. Example: isClose 0, isWmCtrl "1" and Bluetooth off lead to
                            // the dialog branch.
                            if (result.data.isClose == 0 && !orderInfo.getOrderInfo().getIsWmCtrl().equals("1")
                                    ||(result.data.isClose == 0
                                    && orderInfo.getOrderInfo().getIsWmCtrl().equals("1")
                                    && mTravelBleUtils.isBleEnabled())  ){
                                // Hands the order and car identifiers to the confirm screen, with
                                // isEx5 telling it which control path applies.
                                ARouter.getInstance().build("/share/ConfirmFinishOrderActivity")
                                .withString("orderId",orderInfo.getOrderInfo().getId())
                                        .withString("aopid",orderInfo.getOrderInfo().getAopId())
                                        .withString("vin",orderInfo.getOrderInfo().getVin())
                                        .withString("deviceID",orderInfo.getOrderInfo().getDeviceId())
                                        .withString("authCode",orderInfo.getOrderInfo().getAuthCode())
                                        .withBoolean("orderType",true)
                                        .withBoolean("isEx5",orderInfo.getOrderInfo().getIsWmCtrl().equals("1"))
                                        .navigation();
                            } else {
                                //关车状态 0为未关车
                                View view = LayoutInflater.from(OrderAuthInfoActivity.this).inflate(R.layout.dialog_auth_info_finish_order2, null);
                                TextView tv = (TextView) view.findViewById(R.id.tv_veh_status);
                                tv.setText(result.msg);
                                TextView tvBluetoothCheck = (TextView) view.findViewById(R.id.tv_bluetooth_checke);
                                // For isWmCtrl "1" the Bluetooth hint is shown, and when Bluetooth
                                // alone blocks finishing, the server message is replaced by the
                                // Bluetooth-off text.
                                if (orderInfo.getOrderInfo().getIsWmCtrl().equals("1")){
                                    tvBluetoothCheck.setVisibility(View.VISIBLE);
                                    if (result.data.isClose == 0 && !mTravelBleUtils.isBleEnabled()) {
                                        tv.setText("未开启手机蓝牙");
                                    }
                                }else {
                                    tvBluetoothCheck.setVisibility(View.INVISIBLE);
                                }

                                CommonDialogUtil.showCustomNoTitleAndCancelDialog(OrderAuthInfoActivity.this,
                                        view ,getString(R.string.wm_know));
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

    /**
     * 授权完成订单
     */
    private void httpFinishAuthOrder() {
        // Reached from EX5BleCallback after a confirmed lock; success refreshes the order and
        // notifies the lists and tips.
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
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));//还车通知
                            httpGetAuthOrderInfo(false);
                            sendUpdateOrderListEvent();
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

    /**
     * 解锁授权订单
     */
    private void httpUnLockByStartAuth() {
        showDialog();
        addSubscription(Api.getInstance().unLockByStartAuth(orderId)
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
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // Fetches with isBleControl true, so the server unlock is followed by the
                        // Bluetooth unlock path for cars with isWmCtrl "1".
                        if ("10000".equals(result.status)) {
                            httpGetAuthOrderInfo(true);
                            sendUpdateOrderListEvent();
                            EventBus.getDefault().post(new UpdateOrderTipEvent("01"));//开锁通知
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

    /**
     * 用车中开锁
     */
    private void httpUnLockByUsingAuth() {
        // Network unlock used as the fallback in onConnectFail. onCompleted leaves the dialog open
        // because a status query may still follow.
        showDialog();
        addSubscription(Api.getInstance().unLockByUsingAuth(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // bleHandler is null once the screen is destroyed.
                        if (bleHandler == null) {
                            return;
                        }
                        // A reply more than 5000 ms after bleTime only closes the dialog and
                        // removes the timeout message; no status query is made.
                        if((System.currentTimeMillis() - bleTime) > 5000){
                            closeDialog();
                            bleHandler.removeMessages(SEND_COMMAND_TIME);
                            return;
                        }
                        if ("10000".equals(result.status)) {
                            LogUtil.e("指令发送成功 查询状态-->");
                            // Type 0 asks httpQueryVechileStatus to check an unlock.
                            httpQueryVechileStatus(orderId,"0",0);
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }


    /**
     * 用车中关锁
     */
    private void httpLockByUsingAuth() {
        // Network lock used as the fallback in onConnectFail; it follows the same timing rules as
        // the unlock fallback.
        showDialog();
        addSubscription(Api.getInstance().lockByUsingAuth(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // bleHandler is null once the screen is destroyed.
                        if (bleHandler == null) {
                            return;
                        }
                        if((System.currentTimeMillis() - bleTime) > 5000){
                            closeDialog();
                            bleHandler.removeMessages(SEND_COMMAND_TIME);
                            return;
                        }
                        if ("10000".equals(result.status)) {
                            LogUtil.e("指令发送成功 查询状态-->");
                            // Type 1 asks httpQueryVechileStatus to check a lock.
                            httpQueryVechileStatus(orderId,"0",1);
                        }  else if ("20040".equals(result.status)) {// 关锁失败，车门未关
                            closeDialog();
                            CommonDialogUtil.showDialog(OrderAuthInfoActivity.this,"关锁失败",
                                    "请检查车门是否关闭",null);

                        } else if ("20041".equals(result.status)) {// 关锁失败，车窗未关
                            closeDialog();
                            CommonDialogUtil.showDialog(OrderAuthInfoActivity.this,"关锁失败",
                                    "请检查车窗是否关闭",null);
                        } else if ("20042".equals(result.status)) {// 关锁失败，车门/车窗未关
                            closeDialog();
                            CommonDialogUtil.showDialog(OrderAuthInfoActivity.this,"关锁失败",
                                    "请检查车门和车窗是否关闭",null);
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

    /**
     * 开启双闪
     */
    private void httpOpenFlasherAuth() {
        // Both outcomes close the dialog and show the server message.
        showDialog();
        addSubscription(Api.getInstance().openFlasherAuth(orderId)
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
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            ToastUtil.showToast(result.msg);
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }


    /**
     * 查询车辆状态
     * @param orderId 订单id
     * @param orderType
     * @param type  0：验证开锁结果，1：验证关锁结果
     */
    private void httpQueryVechileStatus(String orderId,String orderType,int type) {
        // Waits three seconds before asking for the car's state. Those seconds count against the
        // five-second window from bleTime, along with the time the request takes.
        addSubscription(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                Api.getInstance().checkVehStatus(orderId, orderType)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Result<QueryVechicleInfo>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.e("查询车辆状态 onError -->" + e.toString());
                                closeDialog();
                                ToastUtil.showToast(R.string.http_no_net_tip);

                            }

                            @Override
                            public void onNext(Result<QueryVechicleInfo> result) {
                                closeDialog();
                                // bleHandler is null once the screen is destroyed.
                                if (bleHandler == null) {
                                    return;
                                }
                                // Removing the timeout before the window check stops BleHandler
                                // from reporting once any reply has arrived.
                                bleHandler.removeMessages(SEND_COMMAND_TIME);
                                // Example: bleTime 10,000 and now 16,000 give 6,000 > 5000, so the
                                // reply is ignored.
                                if((System.currentTimeMillis() - bleTime) > 5000){
                                    return;
                                }
                                // Marks the command as answered, so a timeout message still queued
                                // stays silent.
                                isSendCommand = true;
                                if ("10000".equals(result.status) && result.data != null) {
                                    // For an unlock the door flag alone decides. For a lock, the
                                    // door and window flags give four outcomes, and only both
                                    // closed counts as success.
                                    if (type == 0){
                                        if (result.data.doorIsOpen){
                                            ToastUtil.showToast("已开锁");
                                        }else {
                                            ToastUtil.showToast("开锁失败，请重试");
                                        }
                                    }else if(type == 1){
                                        if (result.data.doorIsOpen){
                                            if (result.data.windowIsOpen){
                                                CommonDialogUtil.showDialog(OrderAuthInfoActivity.this,"关锁失败",
                                                        "请检查车门和车窗是否关闭",null);
                                            }else {
                                                CommonDialogUtil.showDialog(OrderAuthInfoActivity.this,"关锁失败",
                                                        "请检查车门是否关闭",null);
                                            }
                                        }else {
                                            if (result.data.windowIsOpen){
                                                CommonDialogUtil.showDialog(OrderAuthInfoActivity.this,"关锁失败",
                                                        "请检查车窗是否关闭",null);
                                            }else {
                                                ToastUtil.showToast("已关锁");
                                            }
                                        }
                                    }
                                }else {
                                 ToastUtil.showToast(R.string.server_date_error);
                                }
                            }
                        });


            }
        }));
    }



    /**
     * 查询评价字典
     */
    private void httpQueryEvaluateDictionary() {
        // The reply is appended to mDatas and the dialog gets the same list object.
        addSubscribe(Api.getInstance2().getEvaluateDictionary()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<EvaluateInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<EvaluateInfo> datas) {
                        // Appends rather than replaces; the caller runs this only while mDatas is
                        // empty.
                        mDatas.addAll(datas);
                        mEvaluateDialog.setDatas(mDatas);
                    }
                }));
    }
    /**
     * 保存订单评价
     */
    private void httpSaveOrderEvaluate() {
        // Sends the order code, the typed text and the selected tags. On success it hides the
        // keyboard and the rate row, so the order can't be rated again from this screen.
        showDialog();
        addSubscribe(Api.getInstance2().saveOrderEvaluate(
                orderInfo.getOrderInfo().getCode(),
                mEvaluateDialog.getContentText(),
                mEvaluateDialog.getSelectDatas())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if ("10000".equals(data.getStatus())) {
                            KeyBoardUtils.hideKeyBoard(OrderAuthInfoActivity.this);
                            mEvaluateDialog.showSuccess();
                            rlEvaluate.setVisibility(View.GONE);
                        }
                    }
                })
        );
    }


    /**
     * 根据用户获取账户支付金额
     */
    private void httpGetAccountAmountByUser(String payMoney) {
        // Asks for the current user's balance against payMoney; the reply builds the pay window
        // for that amount.
        showDialog();
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(),
                payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        showPayWindow(data,payMoney);
                    }
                })
        );
    }


    private void showPayWindow(AccountAmountInfo data,String payMoney) {
        // Each call is for its own amount: a window built for an earlier one would show that amount
        // and keep its balance choice, so it is built anew, with no pay method chosen yet.
        pop = null;
        // -1 matches no index, so the first clickPay in the new window always applies.
        currentPayPos = -1;
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
            pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            LinearLayout parent = view.findViewById(R.id.parent);
            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};
            payMoneyTv.setText(String.format("%s元", payMoney));
            // A zero balance hides the balance row and preselects WeChat. With a balance, type "1"
            // preselects it; any other type shows the not-enough text and preselects WeChat.
            // Float.valueOf throws on a non-numeric totalAmount.
            if (Float.valueOf(data.totalAmount) == 0) {
                clickPay(1);
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            } else {
                if ("1".equals(data.type)) {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance), data.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                    clickPay(0);
                } else {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), data.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                    clickPay(1);
                }
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
            }
            //点击关闭
            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(v -> {
                pop.dismiss();
                popLayout.clearAnimation();
            });
            //选择余额
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(v -> {
                // The balance can be chosen only when type is "1"; otherwise the current choice is
                // kept.
                if ("1".equals(data.type)) {
                    clickPay(0);
                } else {
                    ToastUtil.showToast("余额不足，请选择其他支付方式");
                }
            });
            //选择微信支付
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(v -> clickPay(1));
            //选择支付宝支付
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(v -> clickPay(2));
            //支付
            parent.findViewById(R.id.pay_btn).setOnClickListener(v -> goPay("0", orderInfo.getOrderInfo().getCode()));
            //关闭弹窗
            parent.findViewById(R.id.top_view).setOnClickListener(v -> {
                pop.dismiss();
                popLayout.clearAnimation();
            });

        }
        // The slide-in animation starts on each show, and the window is anchored to the bottom
        // through llOrderStatus.
        popLayout.startAnimation(AnimationUtils.loadAnimation(
                mContext, R.anim.activity_translate_in));
        pop.showAtLocation(llOrderStatus, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Works even when no pay window was ever built, because both fields are checked for null.
     */
    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (popLayout != null) {
            popLayout.clearAnimation();
        }
    }

    /**
     * Ignores a tap on the method already chosen; otherwise it marks the chosen icon and clears
     * the other two.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) {
            return;
        }
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * 取消订单
     */
    private void showCancleOrderDialog() {
        //待支付没有取消原因，直接全额退款
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            // Cancelling while unpaid needs only a confirmation. The hint shows the number of
            // cancels the user has left, taken from getCancelNum.
            CommonDialogUtil.showCustomDialog(this,
                    getString(R.string.wm_order_cancel),
                    String.format(getString(R.string.wm_cancel_hint), String.valueOf(orderInfo.getCancelNum())),
                    getString(R.string.wm_confirm),
                    getString(R.string.wm_click_wrong),
                    v -> {
                        httpCancelAuthOrder();
                    }, null);
        } else {
            // Other statuses open the cancel screen with type 1 and the number of cancels left.
            ARouter.getInstance()
                    .build("/auth/OrderCancelActivity")
                    .withInt("type", 1)
                    .withString("cancelSurplusNum", orderInfo.getCancelNum()+"")
                    .navigation();
        }
    }

    /**
     * 发送订单列表刷新广播
     */
    private void sendUpdateOrderListEvent() {
        // Lets order lists update this order; "01" is the order type used by every event this
        // screen posts.
        UpdateOrderListEvent event = new UpdateOrderListEvent();
        event.orderId = orderId;
        event.orderType = "01";
        EventBus.getDefault().post(event);
    }

    @Override
    protected void payResultSuccess(String status) {
        // The pay window closes first, then the order is fetched again and the tip and pay events
        // are posted.
        closePayPop();
        httpGetAuthOrderInfo(false);
        EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
        EventBus.getDefault().post(new PaySuccessEvent(orderId, "01"));
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        ToastUtil.showToast(errMsg);
    }

    /**
     * 授权订单取消原因弹框
     * @param orderId
     */
    private void showCancleReasonPop(String orderId) {
        // A null reason list from the config skips the popup entirely.
        List<String> cancelReason = DataUtil.getConfigInfo().getCancelReason();
        if (cancelReason == null) {
            return;
        }
        // Every call starts with all reasons unselected.
        reasonDatas.clear();
        for (int i = 0; i < cancelReason.size(); i++) {
                reasonDatas.add(new AccountReturnDeposit(cancelReason.get(i),false));
        }
        // The popup and its views are built once and reused. The close button records one of two
        // analytics events, chosen by whether the status is "6".
        if (canclePop == null) {
            canclePop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_reason_popupwindows, null);
            popLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
            canclePop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            canclePop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            canclePop.setBackgroundDrawable(new BitmapDrawable());
            canclePop.setFocusable(true);
            // 设置点击窗口外边窗口消失
            canclePop.setOutsideTouchable(true);
            canclePop.setContentView(view);
            rvReason = view.findViewById(R.id.rv_cancle_reason);
            tvReasonTitle = view.findViewById(R.id.tv_reason_title);
            tvReasonTitle.setText(DataUtil.getConfigInfo().getCancelReasonTitle()+"");
            ivClose = view.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(view1 -> {
                if (orderInfo.getOrderInfo().getStatus().equals("6")) {
                    WMAnalyticsUtils.onEvent(OrderAuthInfoActivity.this, "100048");
                }else {
                    WMAnalyticsUtils.onEvent(OrderAuthInfoActivity.this, "100050");
                }
                if (canclePop != null) {
                    canclePop.dismiss();
                }

            });

        }

        // The adapter is created once over reasonDatas; later calls only notify it, because the
        // list instance stays the same.
        if (reasonAdapter == null) {
            reasonAdapter = new CancelOrderReasonAdapter(reasonDatas);
            reasonAdapter.setIsShowLine(true);
            rvReason.setLayoutManager(new LinearLayoutManager(this));
            rvReason.setAdapter(reasonAdapter);
            reasonAdapter.setOnItemClickListener((viewId, view, position) -> {
                // Single choice: the tapped item toggles and all others are cleared, so at most
                // one reason is selected.
                for (int i = 0; i < reasonDatas.size(); i++) {
                    if (i == position) {//点击item
                        reasonDatas.get(i).setSelect(!reasonDatas.get(i).isSelect());
                        //reason只记录选中  勾选的
                        cancleReason =  reasonDatas.get(i).isSelect()?reasonDatas.get(i).getReason():"";
                    } else {
                        reasonDatas.get(i).setSelect(false);
                    }
                }
                reasonAdapter.notifyDataSetChanged();

                // Deselecting leaves cancleReason empty, so nothing is sent and a retry toast
                // shows.
                if(TextUtils.isEmpty(cancleReason)){
                    ToastUtil.showToast("选择失败，请重试");
                    return;
                }
                //埋点相关
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("cancle", reasonDatas.get(position).getReason());
                String  event = null;
                // The analytics event depends on whether the order is refunding (status 6 or 9);
                // the chosen reason goes with it.
                if (orderInfo.getOrderInfo().getStatus().equals("6") ||
                orderInfo.getOrderInfo().getStatus().equals("9")) {
                    event = "100044";
                }else {
                    event = "100047";
                }
                WMAnalyticsUtils.onEvent(OrderAuthInfoActivity.this, event, hashMap);
                httpCancelAuthOrderReason(orderId);
            });
        } else {
            reasonAdapter.notifyDataSetChanged();
        }
        popLayout.startAnimation(AnimationUtils.loadAnimation(
                mContext, R.anim.activity_translate_in));
        canclePop.showAtLocation(tvCarModle, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Sends the reason held in cancleReason; orderId here is the popup's parameter, the id from
     * the order data.
     */
    private void httpCancelAuthOrderReason(String orderId) {
        showDialog();
        addSubscription(Api.getInstance().cancelAuthOrderReason(orderId,cancleReason)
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
                        LogUtil.e("onError -->" + e.toString());
                        ToastUtil.showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        // Success only dismisses the popup; onCompleted closes the progress
                        // dialog.
                        if ("10000".equals(result.status)) {
                            if (canclePop != null) {
                                canclePop.dismiss();
                            }
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

    private void noPermissionTips() {
        CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint), getString(R.string.wm_go_setting),
                getString(R.string.wm_cancel), view -> {
                    PermissionRequestUtils.gotoPermissionSetting(OrderAuthInfoActivity.this);
                }, null);
    }

    @Override
    protected void onDestroy() {
        // Releases both Bluetooth helpers. It then sets bleHandler to null, which the network
        // callbacks test to skip late replies.
        super.onDestroy();
        mTravelBleUtils.unRegisterBleReceiver();
        mTravelBleUtils.initBleCallback(null);
        mTravelBleUtils.contextDestroy();
        mBleUtils.destroyBle();
        mBleUtils = null;
        // The pending timeout is removed before the handler is dropped, so BleHandler never runs
        // after destruction.
        if (bleHandler != null) {
            bleHandler.removeMessages(SEND_COMMAND_TIME);
            bleHandler = null;
        }
    }

    /**
     * A new fetch replaces the ticking loop: refreshTopUI removes the old messages and starts the
     * countdown the new status needs.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<OrderAuthInfoActivity> mActivity;
        public MyHandler(OrderAuthInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderAuthInfoActivity activity = mActivity.get();
            if(activity ==null){
                super.handleMessage(msg);
                return;
            }
            // When the pay countdown reaches zero the loop stops, and the dialog and fetch let
            // refreshTopUI draw the new status.
            if(msg.what==REFUSH_ORDER_PAY_TIME){
                if (activity.countTime > 0) {
                    String dateTime = DateUtils.formatTravelOrderCountTime(activity.countTime);
                    SpannableString spannableString = new SpannableString(dateTime+"\t\t后未支付将自动取消订单");
                    spannableString.setSpan(new CommonBoldSpan(),0,dateTime.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    this.sendEmptyMessageDelayed(REFUSH_ORDER_PAY_TIME, 1000);
                } else {
                    activity.showDialog();
                    activity.httpGetAuthOrderInfo(false);
                }
            }else if(msg.what==REFUSH_ORDER_TAKE_TIME){
                if(activity.countTime > 0){
                    // "距离取车时间还剩" is eight characters, so the bold span from 8 to the end covers
                    // the tabs and the remaining time.
                    SpannableString spannableString = new SpannableString(String.format("距离取车时间还剩\t\t%s",DateUtils.formatTravelOrderTime(activity.countTime,true)));
                    spannableString.setSpan(new CommonBoldSpan(),8,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    this.sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME,1000);
                }else {
                    // "已超过取车时间" is seven characters and "，请尽快取车" six, so the span from 7 to length
                    // − 6 bolds exactly the overdue time.
                    SpannableString spannableString = new SpannableString(String.format("已超过取车时间%s，请尽快取车",DateUtils.formatTravelOrderTime(activity.countTime,false)));
                    spannableString.setSpan(new CommonBoldSpan(),7,spannableString.length()-6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    this.sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME,1000);
                }
            }else if(msg.what==REFUSH_ORDER_RETURN_TIME){
                if(activity.countTime > 0){
                    SpannableString spannableString = new SpannableString(String.format("距离还车时间还剩\t\t%s",DateUtils.formatTravelOrderTime(activity.countTime,true)));
                    spannableString.setSpan(new CommonBoldSpan(),8,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    this.sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME,1000);
                }else {
                    // The same offsets as the pickup text apply: a seven-character prefix and a
                    // six-character suffix around the overdue return time.
                    SpannableString spannableString = new SpannableString(String.format("已超过还车时间%s，请尽快还车",DateUtils.formatTravelOrderTime(activity.countTime,false)));
                    spannableString.setSpan(new CommonBoldSpan(),7,spannableString.length()-6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime = activity.countTime - 1000;
                    this.sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME,1000);
                }
            }else if(msg.what==TIMER_SHOW_VEHICLE_DIALOG){
                // The fixed prompt from isShowVechileNoDialog, used when pickup is more than 30
                // minutes away.
                View contentView = View.inflate(activity.mContext, R.layout.dialog_auth_info_vch_no_1, null);
                contentView.findViewById(R.id.open_bluetooth_tv).setVisibility(View.VISIBLE);
                CommonDialogUtil.showCustomNoTitleAndCancelDialog(activity, contentView,"知道了");
            }else if(msg.what==TIMER_GET_VEHICLE_NO){
                // Used when pickup is 30 minutes away or less: fetches the order so the plate
                // dialog can show.
                activity.httpGetVehicleNOInfo();
            }

        }
    }


}
