/*
 * Shows one rental order's details, fetched from TravelApi by the order id in the intent, and
 * offers the actions its current status allows. Each successful fetch stores the response in
 * orderInfo, and in vehicleListInfo when vehicle JSON is present. refreshUI then redraws the
 * title, the status banner with its countdown, the car and branch details, the fee breakdown and
 * the bottom action bar from the status code. Bottom-bar actions lead to cancellation, a payment
 * popup whose selection feeds goPay, evaluation, starting the rental, and remote find-car or
 * locate-car requests guarded by 5-second timeouts. Bluetooth lock and unlock go through
 * TravelBleUtils, whose callbacks clear the loading dialog. EventBus events trigger reloads,
 * cancellation, order start or Bluetooth teardown.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.CommonBoldSpan;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.CarLocationInfo;
import com.wm.getngo.pojo.EvaluateInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.WmLngLatInfo;
import com.wm.getngo.pojo.event.OrderCancelEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.PushRSAuthOrderEvent;
import com.wm.getngo.pojo.event.StartTravelOrder;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.EvaluateDialog;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.NoScrollLinearLayoutManager;
import com.wm.getngo.util.AppUtils;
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
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.OptionServiceModel;
import com.wm.travel.model.OrderCancelMoney;
import com.wm.travel.ui.adapter.TravelOrderOptionServiceAdapter;
import com.wm.travel.view.OrderPopupWindow;

import ezy.ui.layout.LoadingLayout;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen reached through the router path on the annotation. It is the click listener for the fee
 * help icons and the return-car button. It is also the item listener for the more-menu popup that
 * status "1" shows. Payment goes through the base class's goPay, and the outcome comes back
 * through payResultSuccess and payResultFail.
 */
@Route(path = "/travel/TravelOrderInfoActivity")
public class TravelOrderInfoActivity extends BaseNewPayActivity implements View.OnClickListener, OrderPopupWindow.OnItemClickListener {

    /**
     * Read from the "orderId" intent extra. The fetch, start, cancel, find-car and locate-car
     * requests use it. The cancel-fee query uses the id inside orderInfo instead, and evaluation
     * uses the order code.
     */
    String mOrderId;                            // 订单Id
    public RxTimerUtil mRxTimerUtil;            // 定时器
    /**
     * Ad slot id that is checked on the first refresh showing a completed order (statuses "3" and
     * "8"). It is then set to an empty string, so later refreshes skip the check.
     */
    private String mNotificationAdId = "21";    // 消息弹窗id
    private PermissionRequestUtils permissionRequestUtils;

    private WMTitleBar titleBar;                // 标题
    private ImageView ivCar;                    // 车辆图片
    private ImageView ivTakeNavigate;           // 取车导航
    private ImageView ivReturnNavigate;         // 还车导航
    private TextView tvOrderTip;                // 提示
    private LinearLayout llOrderStatus;         // 订单状态布局
    private TextView tvOrderStatus;             // 订单状态
    private TextView tvOrderInformation;        // 消息提示
    private TextView tvCarModle;                // 车辆型号
    private TextView tvCarGear;                 // 变速箱
    private TextView tvCarSeat;                 // 座位数
    private TextView tvCarDisplacement;         // 排气量
    private TextView tvCarTips;                 // 车辆提示
    private TextView tvUseCarTime;              // 用车时长
    private TextView tvPickCity;                // 取车城市
    private TextView tvReturnCity;              // 还车城市
    private TextView tvPickDoor;                // 上门取车
    private TextView tvReturnDoor;              // 上门还车
    private TextView tvPickUpTime;              // 取车时间
    private TextView tvReturnTime;              // 还车时间
    private TextView tvPickUpBranch;            // 取车网点
    private TextView tvRetrunBranch;            // 还车网点
    private RelativeLayout mRlOrderNum;            // 订单编号
    private RelativeLayout mRlOrderTime;            // 下单时间
    private TextView tvOrderNum;                // 订单编号
    private TextView tvOrderTime;               // 下单时间
    private RelativeLayout rlDedutibleService;
    private TextView tvRentCost;                // 租车费用
    private TextView tvRentTime;                // 租金时间
    private TextView tvDedutibleDes;            // 免赔说明
    private TextView tvCostExplain;             // 费用说明
    private TextView tvTotalCost;               // 总费用
    private TextView tvCouponCount;                // 优惠
    private TextView tvOvertimePrice;           // 超时费用
    private TextView tvOvertimeNightCost;           // 超时夜间费用
    private TextView tvOvertimeCost;           // 超时费用
    private LinearLayout llLeasePriceDifferenceNoPay; // 未支付差价布局
    private RelativeLayout rlLeasePriceDifference;  // 差价费用
    private TextView tvLeasePriceDifference;        // 差价费用
    private RelativeLayout rlLeasePriceDifferenceNoPay; // 未支付差价费用
    private TextView tvLeasePriceDifferenceNoPay;   // 未支付差价费用
    private RelativeLayout rlEnjoyPriceDifference;  // 享受差价费用
    private TextView tvEnjoyPriceDifference;        // 享受差价费用
    private RelativeLayout rlEnjoyPriceDifferenceNoPay; // 享受未支付差价费用
    private TextView tvEnjoyPriceDifferenceNoPay;   // 享受未支付差价费用
    private TextView tvDeductiblePrice;         // 免赔费用
    private TextView tvBasicsPrice;             // 基础服务费用
    private TextView tvDiffPlacePrice;          // 异地费用
    private TextView tvNightPrice;              // 夜间费用
    private TextView tvRefund;                  // 订单退款费用描述
    private TextView tvLiquidatedPrice;         // 违约金
    private TextView tvRefundPrice;             // 预计退款金额
    private TextView tvServiceTel;              // 客服电话
    private TextView tvPayMode;              // 支付方式
    private LoadingLayout loadingLayout;        // 状态布局
    private SwipeRefreshLayout layoutRefresh;   // 刷新布局
    private RecyclerView rvOptionService;       // 选装服务
    /**
     * Latest order response, replaced as a whole by each successful fetch. Every refresh method
     * reads it, so they run only after the first fetch has succeeded.
     */
    private OrderInfo orderInfo;                // 订单信息
    /**
     * Parsed from the order's vehicle JSON string and null until some response carries one. It is
     * not cleared when a later response has no vehicle info, so the previous car stays on screen.
     */
    private AuthVehicleListInfo vehicleListInfo;// 车辆信息
    private EvaluateDialog mEvaluateDialog;     // 评价弹窗

    /**
     * Evaluation tags, loaded once and handed to EvaluateDialog. Tag taps flip each item's select
     * flag in place.
     */
    private final List<EvaluateInfo> mDatas = new ArrayList<>();        // 评价数据
    /**
     * Final list handed to mAdapter. refreshOrderInfoUI clears and refills it, then notifies the
     * adapter.
     */
    private final List<OptionServiceModel> mOptionDatas = new ArrayList<>();    // 选装服务数据
    private TravelOrderOptionServiceAdapter mAdapter;                 // 选装服务适配器
    private RelativeLayout rlEvaluate;          // 评价布局
    private LinearLayout mLlUseCarTime;
    private LinearLayout mLlNotStarted;         // 未开始用车布局
    private TextView mTvStartUse;               // 开始用车
    private TextView mTvSeekCar;                // 找车
    private TextView tvCancelOrder;             // 取消订单
    private LinearLayout mLlUseCar;               // 用车中布局
    private TextView mTvReturnCar;               // 还车
    private LinearLayout llOtherView;           // 底部其他布局
    private RelativeLayout rlNoPay, rlReturnOvertime;              // 未支付的布局

    /**
     * Payment popup, built on the first showPayWindow call and reused afterwards together with the
     * views below that are looked up from it.
     */
    private PopupWindow pop;                    // 支付弹框
    private LinearLayout popLayout;             // 父布局
    private TextView payMoneyTv;                  // 支付金额
    private TextView balanceTv;                  // 账户可用余额
    private ImageView balanceIv;                 // 账户余额支付
    private ImageView wechatIv;                  // 微信支付
    private ImageView alipayIv;                  // 支付宝支付
    /**
     * Selection icons in a fixed order: index 0 is balance, 1 is WeChat and 2 is Alipay. clickPay
     * takes the same indexes.
     */
    private ImageView[] imgs;                   // 支付方式选中图标

    /**
     * Milliseconds left on the banner countdown, shared with MyHandler, which subtracts 1000 per
     * tick. refreshTopUI resets it to 0 before a status picks a new countdown.
     */
    private long countTime;                     // 倒计时
    /**
     * Message codes for MyHandler. refreshTopUI removes all three before posting a new one, so a
     * single countdown writes to the banner at a time.
     */
    private static final int REFUSH_ORDER_PAY_TIME = 0;         // 未支付订单的倒计时
    private static final int REFUSH_ORDER_TAKE_TIME = 1;        // 待取车时间的倒计时
    private static final int REFUSH_ORDER_RETURN_TIME = 2;        // 还车时间的倒计时
    /**
     * Overtime night fee from the latest response that carried one. It is added to the night fee
     * for completed orders and shown in the overtime section for status "10".
     */
    private float mOvertimeNightPrice = 0f;     // 记录夜间服务费
    /**
     * Message codes for BleHandler's 5-second timeouts on find-car and locate-car requests.
     */
    private static final int FIND_CAR = 0x00;
    private static final int LOCATION_CAR = 0x01;
    /**
     * Two main-thread handlers, each holding the activity weakly. mHandler ticks the banner
     * countdowns. bleHandler times out remote car requests and delays closing the find-car dialog.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private BleHandler bleHandler = new BleHandler(this);
    private View lockView, unLockView;
    private View carLocationView;
    private View findCarView;
    private View openAirConditioning;
    private View closeAirConditioning;
    /**
     * Bluetooth helper, created in initControlCarView and set to null in onDestroy. Event handlers
     * and click lambdas call it while the activity is alive.
     */
    private TravelBleUtils mTraveBleUtils;
    private CheckBox cbUnLock, cbLock;
    private LinearLayout llControlCarView;
    /**
     * Command passed to TravelBleUtils.controllCar. The unlock button and httpStartOrder set 1;
     * the lock button sets 2.
     */
    private int mControlCarType;
    /**
     * Start time of the current find-car or locate-car request. Replies arriving more than 5000 ms
     * after it are dropped.
     */
    private long mLoadTime;
    /**
     * Set true when a find-car or locate-car reply is accepted in time. BleHandler's timeout
     * closes the dialog and shows the network toast only while it is still false.
     */
    private boolean isLoadSuccess = false;

    /**
     * When false, onBleFail shows no error toast. It is cleared before Bluetooth is torn down for
     * push types "18", "11" and "12", and set again by checkAuth.
     */
    private boolean isDisconnectBTShowToast = true;
    /**
     * True while a Bluetooth step started by checkAuth or httpStartOrder is pending. While it is
     * set, an order refresh does not close the loading dialog. Each BLE outcome callback resets
     * it.
     */
    private boolean isBLEControlCar = false;

    /**
     * 取消订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelResult(OrderCancelEvent event) {
        // Sends the cancel request directly, with no confirmation dialog, when an OrderCancelEvent
        // is delivered.
        httpCancelTravelOrder();
    }

    /**
     * 订单换车后，查询最新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event) {
        // The reload only starts here. Its response arrives later on the main thread, after the
        // lines below have run.
        httpGetTravelOrderInfo();
        // 断开蓝牙连接
        LogUtil.m("换车，断开连接");
        // Marks the cached order as status "3". onBleFail toasts only for statuses "2" and "9", so
        // it stays silent about this disconnect. The reload then replaces the whole order. This
        // needs orderInfo to be loaded already.
        orderInfo.getOrderInfo().setStatus("3");
        mTraveBleUtils.disconnectBT();
    }

    /**
     * 订单换车后，查询最新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRSAuthOrderEvent(PushRSAuthOrderEvent event) {
        // Only reloads; unlike the finish event, Bluetooth stays connected.
        httpGetTravelOrderInfo();
    }

    /**
     * 开始订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(StartTravelOrder event) {
        // httpStartOrder starts the order on the server, refetches it and sends an unlock through
        // checkAuth.
        httpStartOrder();
    }


    /**
     * 订单提示更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        // Reloads only for order type "06", the same type this screen uses in the list and tip
        // events it posts.
        if ("06".equals(event.getOrderType())) {
            httpGetTravelOrderInfo();
        }

        // For these three push types, failure toasts are muted before Bluetooth is torn down, so
        // the resulting onBleFail stays quiet. checkAuth turns the toasts back on.
        if (event.getPushType().equals("18") || event.getPushType().equals("11") || event.getPushType().equals("12")) {
            LogUtil.m("断开蓝牙连接");
            isDisconnectBTShowToast = false;
            mTraveBleUtils.bleDestroy();
        }
    }

    @Override
    protected void initTitle() {
        // 处理标题
        titleBar = new WMTitleBar(this);
        // Default title: back icon, no right icon, and a rule-explanation link on the right.
        // updateTitle applies a variant of this once the order status is known.
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the travel rule web page. The same link is rebuilt in updateTitle and in the popup
        // menu's item 0.
        titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpUtil.goWebUrl(TravelOrderInfoActivity.this, getString(R.string.wm_travel_rule_explain),
                        H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
            }
        });
    }

    /**
     * 刷新标题
     */
    private void updateTitle() {
        // Rebuilds the title bar for the current status. Status "1" replaces the rule link with a
        // more icon that opens OrderPopupWindow; the other listed statuses keep the rule link.
        // Unlisted statuses leave the previous title unchanged.
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0":   // 待支付
            case "3":   // 订单已完成
            case "4":   // 订单已取消
            case "5":   // 退款中
            case "6":   // 退款中
            case "7":   // 退款成功
            case "8":
            case "10":  // 需支付超时费用
            case "11":  // 订单已取消
            case "12":  // 租期差价状态
                titleBar.setTitle(getString(R.string.wm_order_detail));
                titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
                titleBar.setOnClickLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageJumpUtil.goWebUrl(TravelOrderInfoActivity.this, getString(R.string.wm_travel_rule_explain),
                                H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                    }
                });
                break;
            case "1":   //等待取车
                titleBar.setTitle(getString(R.string.travel_reserve_seccess));
                // init with the more icon comes first, then the right-icon listener. setRightText
                // with an empty string and a null listener removes the rule link left by an
                // earlier state.
                titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_more_pressed);
                titleBar.setOnClickRightListener(v -> {
                    OrderPopupWindow popupWindow = new OrderPopupWindow(this, v.getBottom());
                    popupWindow.showPopupWindow(findViewById(R.id.iv_title_right));
                    popupWindow.setOnItemClickListener(TravelOrderInfoActivity.this);
                });
                titleBar.setRightText("", null);
                break;

            case "2":   //服务中
            case "9":   //服务中
                // In-service statuses "2" and "9" share one title, plain back handling and the
                // rule link.
                titleBar.setTitle(getString(R.string.travel_title_order_use_car));
                titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
                titleBar.setOnClickLeftListener(v -> {
                    finish();
                });
                titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageJumpUtil.goWebUrl(TravelOrderInfoActivity.this, getString(R.string.wm_travel_rule_explain),
                                H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                    }
                });
                break;
        }

    }

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_order_info;
    }

    @Override
    protected void initVariable() {
        // Read by the order fetch and by the start, cancel, find-car and locate-car requests.
        mOrderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        // Retry from the error state shows the spinner again and refetches. The fetch's onNext
        // switches back to the content.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetTravelOrderInfo();
        });

        layoutRefresh = findViewById(R.id.layout_refresh);
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_162a5a));
        // Pull-to-refresh refetches the order. Both outcomes of the fetch stop the refresh
        // indicator.
        layoutRefresh.setOnRefreshListener(() -> httpGetTravelOrderInfo());

        tvOrderTip = findViewById(R.id.tv_order_tip);
        llOrderStatus = findViewById(R.id.ll_order_status);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderInformation = findViewById(R.id.tv_order_information);

        // 处理车辆样式
        ivCar = findViewById(R.id.iv_car);          // 车辆
        ivTakeNavigate = findViewById(R.id.iv_take_navigate);         // 取车导航
        ivReturnNavigate = findViewById(R.id.iv_return_navigate);     // 还车导航

        tvPickDoor = findViewById(R.id.tv_pickup_door);
        tvReturnDoor = findViewById(R.id.tv_return_door);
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

        tvPickCity = findViewById(R.id.tv_pickup_city);
        tvReturnCity = findViewById(R.id.tv_return_city);

        // 处理基本费用
        rlDedutibleService = findViewById(R.id.rl_deductible_service);
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvDedutibleDes = findViewById(R.id.tv_deductible_count);
        tvCostExplain = findViewById(R.id.tv_cost_hint);
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);

        // 选装服务
        rvOptionService = findViewById(R.id.rv_option_service);
        // Scrolling is turned off for this list; the surrounding page does the scrolling.
        NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);
        rvOptionService.setLayoutManager(linearLayoutManager);
        // mOptionDatas is final and handed to the adapter. Updates are made by clearing and
        // refilling that list, then calling notifyDataSetChanged.
        mAdapter = new TravelOrderOptionServiceAdapter(mOptionDatas);
        rvOptionService.setAdapter(mAdapter);

        // 租车差价
        rlLeasePriceDifference = findViewById(R.id.rl_lease_price_difference);
        tvLeasePriceDifference = findViewById(R.id.tv_lease_price_difference);
        // 租车差价
        llLeasePriceDifferenceNoPay = findViewById(R.id.ll_lease_price_difference_no_pay);
        // 租车差价
        rlLeasePriceDifferenceNoPay = findViewById(R.id.rl_lease_price_difference_no_pay);
        tvLeasePriceDifferenceNoPay = findViewById(R.id.tv_lease_price_difference_no_pay);

        // 享受折扣
        rlEnjoyPriceDifference = findViewById(R.id.rl_enjoy_price_difference);
        tvEnjoyPriceDifference = findViewById(R.id.tv_enjoy_price_difference);
        // 享受折扣
        rlEnjoyPriceDifferenceNoPay = findViewById(R.id.rl_enjoy_price_difference_no_pay);
        tvEnjoyPriceDifferenceNoPay = findViewById(R.id.tv_enjoy_price_difference_no_pay);

        // 免赔费用
        tvDeductiblePrice = findViewById(R.id.tv_deductible_price);

        // 其他费用
        tvBasicsPrice = findViewById(R.id.tv_basis_price);
        tvDiffPlacePrice = findViewById(R.id.tv_place_price);
        tvNightPrice = findViewById(R.id.tv_night_price);

        tvOrderNum = findViewById(R.id.tv_order_number);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvServiceTel = findViewById(R.id.tv_service_tel);
        tvPayMode = findViewById(R.id.tv_pay_mode);
        tvOvertimeCost = findViewById(R.id.tv_overtime_cost);
        tvOvertimePrice = findViewById(R.id.tv_overtime_price);
        tvOvertimeNightCost = findViewById(R.id.tv_overtime_night);

        // 费用说明
        findViewById(R.id.iv_time_help).setOnClickListener(this);
        // Each help icon routes to onClick, which shows a popup filled with the matching rule text
        // from the app config.
        findViewById(R.id.iv_basis_help).setOnClickListener(this);
        findViewById(R.id.iv_place_help).setOnClickListener(this);
        findViewById(R.id.iv_deductible_help).setOnClickListener(this);
        findViewById(R.id.iv_night_help).setOnClickListener(this);
        findViewById(R.id.iv_overtime_cost).setOnClickListener(this);
        findViewById(R.id.iv_overtime_night_help).setOnClickListener(this);
        findViewById(R.id.iv_overtime_help).setOnClickListener(this);
        findViewById(R.id.iv_liquidated_help).setOnClickListener(this);

        // 取消订单
        tvRefund = findViewById(R.id.tv_refund_hint);
        tvRefundPrice = findViewById(R.id.tv_refund_price);
        tvLiquidatedPrice = findViewById(R.id.tv_liquidated_price);

        rlNoPay = findViewById(R.id.rl_no_pay);
        rlReturnOvertime = findViewById(R.id.rl_overtime_no_pay);
        mLlUseCarTime = findViewById(R.id.ll_use_car_time);
        mLlNotStarted = findViewById(R.id.ll_not_started);
        mTvStartUse = findViewById(R.id.tv_start_use);
        mTvSeekCar = findViewById(R.id.tv_seek_car);
        tvCancelOrder = findViewById(R.id.tv_cancel);

        mRlOrderNum = findViewById(R.id.rl_order_num);
        mRlOrderTime = findViewById(R.id.rl_order_time);

        mLlUseCar = findViewById(R.id.ll_use_car);
        mTvReturnCar = findViewById(R.id.tv_return_car);
        // Return-car is handled in onClick and needs both orderInfo and vehicleListInfo to be
        // loaded.
        mTvReturnCar.setOnClickListener(this);

        rlEvaluate = findViewById(R.id.rl_evaluate);
        // Created once. Its tag data comes later from httpQueryEvaluateDictionary, and its
        // listeners are attached when the evaluate button is tapped.
        mEvaluateDialog = new EvaluateDialog(this);

        // Sets up the Bluetooth helper, the permission helper and the car-control buttons.
        initControlCarView();
        // Entry transition: slides in from the right, with the noanim resource for the outgoing
        // screen.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No order is loaded yet, so there is no status to report.
        if (orderInfo == null) {
            return;
        }
        // Page-out events pair with the page-in events sent after each fetch. Both read the
        // response's top-level status, not the nested order's status.
        if ("1".equals(orderInfo.getStatus())) {
            WMAnalyticsUtils.onPageOutEvent("04009");
        } else if ("2".equals(orderInfo.getStatus())) {
            WMAnalyticsUtils.onPageOutEvent("4006");
        }
    }

    /**
     * 初始化控制车辆布局
     */
    private void initControlCarView() {
        // The helper is created before the receiver and callback are registered, so bleCallback
        // can update the lock checkboxes from the start.
        mTraveBleUtils = new TravelBleUtils(this);
        mTraveBleUtils.setBleType(1);
        // Only failure does anything: it closes the loading dialog that bleControllCar left open
        // and offers the settings page. A grant does nothing here, so the lock or unlock has to be
        // tapped again.
        permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onFailure(int requestCode, boolean alwaysDenied) {
                closeDialog();
                noPermissionTips();
            }

            @Override
            public void onSuccessful() {
            }
        });
        // bleCallback receives Bluetooth on/off changes, connect success, command success and
        // failures.
        mTraveBleUtils.registerBleReceiver().initBleCallback(bleCallback);
        llControlCarView = findViewById(R.id.ll_control_car);
        llOtherView = findViewById(R.id.ll_bottom_other);
        unLockView = findViewById(R.id.rl_unlock_view);
        lockView = findViewById(R.id.rl_lock_view);
        carLocationView = findViewById(R.id.rl_car_location);
        findCarView = findViewById(R.id.rl_find_car);
        openAirConditioning = findViewById(R.id.rl_open_air_conditioning);
        closeAirConditioning = findViewById(R.id.rl_close_air_conditioning);
        cbUnLock = findViewById(R.id.cb_travel_unlock);
        cbLock = findViewById(R.id.cb_travel_lock);
        // Shared listener for the control buttons, and each branch logs its analytics event first.
        // Lock and unlock set mControlCarType and go through checkAuth(false). Car location needs
        // location permission before carLoaction runs. Find car calls findCar.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                default:
                    break;
                case R.id.rl_lock_view:
                    WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300030");
                    mControlCarType = 2;
                    checkAuth(false);
                    break;
                case R.id.rl_unlock_view:
                    WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300029");
                    mControlCarType = 1;
                    checkAuth(false);
                    break;
                case R.id.rl_car_location:
                    WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300031");
                    if (PermissionRequestUtils.checkLocationPermission(TravelOrderInfoActivity.this)) {
                        carLoaction(v);
                    }
                    break;
                case R.id.rl_find_car:
                    WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300032");
                    findCar();
                    break;
            }
        };
        unLockView.setOnClickListener(listener);
        lockView.setOnClickListener(listener);
        carLocationView.setOnClickListener(listener);
        findCarView.setOnClickListener(listener);
        openAirConditioning.setOnClickListener(listener);
        closeAirConditioning.setOnClickListener(listener);
        // Both checkboxes mirror whether Bluetooth is on; onBleSwitch keeps them in sync later.
        cbUnLock.setChecked(mTraveBleUtils.isBleEnabled());
        cbLock.setChecked(mTraveBleUtils.isBleEnabled());
    }

    private void noPermissionTips() {
        // Shown after a permission failure. The positive button opens the app's permission
        // settings; cancel only closes the dialog.
        CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint),
                getString(R.string.wm_go_setting), getString(R.string.wm_cancel),
                view -> PermissionRequestUtils.gotoPermissionSetting(this), null);
    }

    @Override
    protected void httpGetData() {
        // Initial load hook from the base activity; it uses the same fetch as refresh and retry.
        httpGetTravelOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_return_car:
                // Passes the order's vin, aopid, authcode, deviceId, code and plate to the
                // return-car flow with orderType 1.
                Bundle bundle = new Bundle();
                bundle.putString("orderId", mOrderId);
                bundle.putString("orderCode", orderInfo.getOrderInfo().getCode());
                bundle.putString("vin", orderInfo.getOrderInfo().getVin());
                bundle.putString("aopid", orderInfo.getOrderInfo().getAopId());
                bundle.putString("authcode", orderInfo.getOrderInfo().getAuthCode());
                bundle.putString("deviceId", orderInfo.getOrderInfo().getDeviceId());
                bundle.putString("vno", vehicleListInfo.getVno());
                bundle.putInt("orderType", 1);
                ARouter.getInstance().build("/travel/ReturnCarHandlerActivity")
                        .with(bundle)
                        .navigation();
                break;
            case R.id.iv_time_help:
                // Rule texts come from the cached config through DataUtil. initRuleView keeps the
                // layout's own text when a rule is empty.
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getNoteOfRent()),
                        getString(R.string.travel_interval_explain)).show();
                break;

            case R.id.iv_basis_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getBaseServiceCharge()),
                        getString(R.string.travel_basis_price)).show();
                break;

            case R.id.iv_place_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getDiffrentPlaceReturn()),
                        getString(R.string.travel_diff_place_price)).show();
                break;

            // The regular and overtime night help icons show the same night-service rule.
            case R.id.iv_night_help:
            case R.id.iv_overtime_night_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getNightServiceCharge()),
                        getString(R.string.travel_night_price)).show();
                break;

            case R.id.iv_deductible_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getDeductibles()),
                        getString(R.string.travel_dedutible_price)).show();
                break;
            case R.id.iv_liquidated_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getLiquidatedDamages()),
                        getString(R.string.wm_cost_description)).show();
                break;

            // The two overtime icons share the timeout-fee rule.
            case R.id.iv_overtime_cost:
            case R.id.iv_overtime_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getTimeoutFee()),
                        getString(R.string.travel_overtime_price)).show();
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
        // Runs after every successful fetch. Each step derives its views again from the status, so
        // views left over from the previous status are overwritten or hidden.
        updateTitle();  // 刷新标题
        refreshTopUI(); // 刷新状态
        refreshCarInfoUI(); // 刷新车辆展示
        refreshOrderInfoUI();    // 刷新扣款费用
        refreshBottomUI();  // 刷新底部布局
    }

    /**
     * 刷新上面布局的界面
     */
    private void refreshTopUI() {
        // Stops any running countdown before the new status picks its own, so a status change does
        // not leave two loops writing to the banner.
        if (mHandler != null) {
            mHandler.removeMessages(REFUSH_ORDER_PAY_TIME);
            mHandler.removeMessages(REFUSH_ORDER_TAKE_TIME);
            mHandler.removeMessages(REFUSH_ORDER_RETURN_TIME);
            countTime = 0;
        }
        // The tip row is hidden for every status; no branch below shows it again.
        findViewById(R.id.ll_order_tip).setVisibility(View.GONE);
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0":   // 待支付
                tvOrderStatus.setText("等待支付");
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                // The payment deadline is 15 minutes after the order time, measured against the
                // server's current time. Example: order time 1,000,000 ms and current time
                // 1,300,000 ms give 1,000,000 + 900,000 - 1,300,000 = 600,000 ms, a 10-minute
                // countdown. A non-numeric order time makes Long.parseLong throw.
                countTime = (Long.parseLong(orderInfo.getOrderInfo().getOrderTime()) + (1000 * 60 * 15)) - orderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_PAY_TIME);
                break;

            case "1":   // 等待取车
                tvOrderStatus.setText("等待取车");
                mLlUseCarTime.setVisibility(View.GONE);
                llOrderStatus.setVisibility(View.GONE);

                mRlOrderNum.setVisibility(View.GONE);
                mRlOrderTime.setVisibility(View.GONE);
                break;

            case "2":   // 服务中
                tvOrderStatus.setText("订单进行中");
                mLlUseCarTime.setVisibility(View.GONE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.GONE);
                mRlOrderTime.setVisibility(View.GONE);
                // Counts down to the updated return time when one exists, otherwise to the planned
                // one, in milliseconds against the server time. A negative result makes MyHandler
                // show the overdue text from the first tick.
                if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
                    countTime = (Long.parseLong(orderInfo.getOrderInfo().getUpdatedReturnTime())) - orderInfo.getOrderInfo().getCurrentTime();
                } else {
                    countTime = (Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime())) - orderInfo.getOrderInfo().getCurrentTime();
                }
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;

            case "9":   // 服务中
                tvOrderStatus.setText("订单进行中");
                mLlUseCarTime.setVisibility(View.GONE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.GONE);
                mRlOrderTime.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
                    // Same return countdown as status "2".
                    countTime = (Long.parseLong(orderInfo.getOrderInfo().getUpdatedReturnTime())) - orderInfo.getOrderInfo().getCurrentTime();
                } else {
                    countTime = (Long.parseLong(orderInfo.getOrderInfo().getPlanReturnTime())) - orderInfo.getOrderInfo().getCurrentTime();
                }
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;

            case "3":   // 订单已完成
            case "8":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                // The ad check runs once per screen instance; clearing the id stops it on later
                // refreshes.
                if (!TextUtils.isEmpty(mNotificationAdId)) {
                    // 检测是否有消息弹窗
                    CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
                    mNotificationAdId = "";
                }
                tvOrderStatus.setText("订单已完成");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;

            case "4":   // 订单已取消
            case "11":   // 订单已取消
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;

            case "5":   // 退款中
            case "6":
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("退款中");
                // The bold span covers characters 6 to 14: the two tabs after the 6-character
                // prefix and the first six characters of the hint. Example: a hint of "3-5个工作日"
                // gets bold tabs plus "3-5个工作". A hint shorter than six characters lets the bold
                // run into the tabs after it.
                SpannableString ss = new SpannableString("退款金额会在" + "\t\t" + orderInfo.getOrderInfo().getTopHints() + "\t\t" + "退回到您的账户");
                ss.setSpan(new CommonBoldSpan(), 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvOrderInformation.setText(ss);
                break;

            case "7":   // 退款成功
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("退款成功");
                tvOrderInformation.setText(orderInfo.getOrderInfo().getTopHints());
                break;

            case "10":   // 需支付超时费用
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("需支付超时费用");
                // Shows the actual return time and the overtime duration, both as sent by the
                // server.
                tvOrderInformation.setText(String.format("您的实际还车时间为%s，已超时还车%s",
                        DateUtils.formatTimes6(orderInfo.getOrderInfo().getReturnTime()),
                        orderInfo.getOrderInfo().getOverTimes()));
                break;

            case "12":   // 租期差价
                mLlUseCarTime.setVisibility(View.VISIBLE);
                llOrderStatus.setVisibility(View.VISIBLE);
                mRlOrderNum.setVisibility(View.VISIBLE);
                mRlOrderTime.setVisibility(View.VISIBLE);
                tvOrderStatus.setText("需支付租期差价");
                // Shows the changed return time, the new rent and the difference still to pay, all
                // as sent by the server.
                tvOrderInformation.setText(String.format("您已更改还车时间至%s，租车费为%s元，需支付差价%s元",
                        DateUtils.formatTimes7(orderInfo.getOrderInfo().getUpdatedReturnTime()),
                        orderInfo.getOrderInfo().getRentAmount(),
                        orderInfo.getOrderInfo().getDispartyAmount()));
                break;
        }
    }

    /**
     * 刷新车辆展示的信息
     */
    private void refreshCarInfoUI() {
        // Car details are drawn only once vehicle JSON has been parsed; the branch and time rows
        // below are filled in either case.
        if (vehicleListInfo != null) {
            if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
                GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
            }
            tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
            tvCarGear.setText(vehicleListInfo.getGear());
            tvCarSeat.setText(vehicleListInfo.getSeat());
            tvCarDisplacement.setText(vehicleListInfo.getVolume());
            if (!TextUtils.isEmpty(vehicleListInfo.getVno())) {
                tvCarTips.setText(vehicleListInfo.getVno());
                tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_212121));
                tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_order_have_vchno_bg));
                tvCarTips.setVisibility(View.VISIBLE);
            } else {
                // Without a plate, statuses "0", "4", "5", "6", "7", "8" and "11" hide the tag.
                // Any other status shows an orange "vehicle preparing" tag.
                if ("4".equals(orderInfo.getOrderInfo().getStatus()) || "0".equals(orderInfo.getOrderInfo().getStatus())
                        || "5".equals(orderInfo.getOrderInfo().getStatus()) || "7".equals(orderInfo.getOrderInfo().getStatus())
                        || "8".equals(orderInfo.getOrderInfo().getStatus()) || "6".equals(orderInfo.getOrderInfo().getStatus())
                        || "11".equals(orderInfo.getOrderInfo().getStatus())) {
                    tvCarTips.setVisibility(View.GONE);
                } else {
                    tvCarTips.setText("车辆准备中...");
                    tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ffffff));
                    tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.getngo_f5a623));
                    tvCarTips.setVisibility(View.VISIBLE);
                }
            }
        }

        // Door-service markers appear when the branch type equals 1, separately for pickup and
        // return.
        tvPickDoor.setVisibility(1 == orderInfo.getOrderBranchModel().getFromType() ? View.VISIBLE : View.GONE);
        tvReturnDoor.setVisibility(1 == orderInfo.getOrderBranchModel().getToType() ? View.VISIBLE : View.GONE);

        tvPickUpTime.setText(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanPickTime()));
        tvPickUpBranch.setText(orderInfo.getOrderInfo().getPickBranch());
        tvPickCity.setText(orderInfo.getOrderBranchModel().getFromCityName());
        tvReturnCity.setText(orderInfo.getOrderBranchModel().getToCityName());
        SpannableString returnTime;

        // With an updated return time, the planned time is struck through and greyed above the new
        // one. The spans cover the first 14 characters, which match the planned time when
        // formatOrderTime yields 14 characters.
        if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
            returnTime = new SpannableString(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanReturnTime()) +
                    "\n" + DateUtils.formatOrderTime(orderInfo.getOrderInfo().getUpdatedReturnTime()));
            returnTime.setSpan(new StrikethroughSpan(), 0, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            returnTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.services_normal_color)), 0, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            returnTime = new SpannableString(DateUtils.formatOrderTime(orderInfo.getOrderInfo().getPlanReturnTime()));
        }
        tvReturnTime.setText(returnTime);
        tvRetrunBranch.setText(orderInfo.getOrderInfo().getReturnBranch());

        // Rental length is measured to the updated return time when there is one, matching the
        // return countdown.
        if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
            tvUseCarTime.setText(DateUtils.checkTimeInterval(orderInfo.getOrderInfo().getPlanPickTime(), orderInfo.getOrderInfo().getUpdatedReturnTime()));
        } else {
            tvUseCarTime.setText(DateUtils.checkTimeInterval(orderInfo.getOrderInfo().getPlanPickTime(), orderInfo.getOrderInfo().getPlanReturnTime()));
        }

        // 导航
        if ("1".equals(orderInfo.getOrderInfo().getStatus())) {
            // For status "1", pickup navigation targets the pickup branch with mode "2". The
            // return arrow uses INVISIBLE, so the row keeps its layout.
            ivTakeNavigate.setOnClickListener(v -> {
                WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300025");
                showNaviWindow(v, "2", orderInfo.getOrderBranchModel().getFromLat(),
                        orderInfo.getOrderBranchModel().getFromLng(),
                        new WmLngLatInfo(orderInfo.getOrderBranchModel().getFromLnglatGD()));
            });
            ivTakeNavigate.setVisibility(View.VISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        } else if ("2".equals(orderInfo.getOrderInfo().getStatus()) || "9".equals(orderInfo.getOrderInfo().getStatus())) {
            // For statuses "2" and "9", only the return arrow is active; it uses mode "0" and the
            // return branch's Gaode coordinate for the Gaode options.
            ivReturnNavigate.setOnClickListener(v -> showNaviWindow(v, "0",
                    orderInfo.getOrderBranchModel().getFromLat(),
                    orderInfo.getOrderBranchModel().getFromLng(),
                    new WmLngLatInfo(orderInfo.getOrderBranchModel().getToLnglatGD())));
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.VISIBLE);
        } else {
            // Other statuses hide both arrows.
            ivTakeNavigate.setVisibility(View.INVISIBLE);
            ivReturnNavigate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 路线规划
     *
     * @param model 导航模式
     * @param gdModel 高德坐标
     */
    private void showNaviWindow(View view, String model, String lat, String lng, WmLngLatInfo gdModel) {
        // Check shared by the navigation arrows and carLoaction, even though carLoaction passes
        // its own coordinates.
        if (orderInfo.getOrderBranchModel() == null) {
            showToast(R.string.server_date_error);
            return;
        }
        // The chooser returns the tapped view plus the lat/lng given here. Baidu and Tencent get
        // that pair, while the Gaode options use gdModel, which is already in Gaode coordinates.
        NaviUtils.showNaviWindow(this, view, lat, lng, (tempView, tempLat, tempLng) -> {
            switch (tempView.getId()) {
                case R.id.rl_car_location:
                    // 高德坐标转换的
                    NaviUtils.goToGaoDeMapWithGaodeCoordinate(TravelOrderInfoActivity.this,
                            gdModel.getLongitude(), gdModel.getLantitude(), model);
                    break;
                case R.id.btn_baidu:
                    NaviUtils.goToBaiduMap(this, tempLat, tempLng, model);
                    break;
                case R.id.btn_gaode:
                    // 高德坐标转换的
                    NaviUtils.goToGaoDeMapWithGaodeCoordinate(this, gdModel.getLongitude(), gdModel.getLantitude(), model);
                    break;
                case R.id.btn_tencent:
                    NaviUtils.goToTencentMap(this, tempLat, tempLng, model);
                    break;
            }
        });
    }

    /**
     * 刷新费用的UI
     */
    private void refreshOrderInfoUI() {
        // 刷新扣款费用
        DecimalFormat df = new DecimalFormat("0.00");
        // Each detail entry is an array: element 0 is the amount and element 1 its description.
        // Amounts are formatted with two decimals, so 199.5 becomes "199.50".
        if (orderInfo.getRentingDetail() != null) {
            tvRentCost.setText(String.format(getString(R.string.wm_yuan_string), df.format(orderInfo.getRentingDetail().get(0).getAsFloat())));
            tvRentTime.setText(orderInfo.getRentingDetail().get(1).getAsString());
        }

        // The deductible row shows only for a positive amount; a missing detail or an amount of 0
        // hides it.
        if (orderInfo.getIndemnityDetail() != null) { // 免赔费用
            if (orderInfo.getIndemnityDetail().get(0).getAsFloat() > 0) {
                tvDeductiblePrice.setText(String.format(getString(R.string.wm_yuan_string), df.format(orderInfo.getIndemnityDetail().get(0).getAsFloat())));
                tvDedutibleDes.setText(orderInfo.getIndemnityDetail().get(1).getAsString());
                rlDedutibleService.setVisibility(View.VISIBLE);
            } else {
                rlDedutibleService.setVisibility(View.GONE);
            }
        } else {
            rlDedutibleService.setVisibility(View.GONE);
        }

        // 基础费用
        float basePrice = 0f;
        if (orderInfo.getBasicsDetail() != null) {
            basePrice = orderInfo.getBasicsDetail().get(0).getAsFloat();
        }
        // The base fee defaults to 0 when absent, and a zero fee hides its row.
        tvBasicsPrice.setText(String.format(getString(R.string.wm_yuan_float), basePrice));
        findViewById(R.id.rl_basis_price).setVisibility(basePrice == 0 ? View.GONE : View.VISIBLE);

        // 异地费用
        if (orderInfo.getDiffPlaceDetail() != null) {
            // The remote-return row is made visible when the detail exists. When the detail is
            // absent, the row keeps its current visibility.
            tvDiffPlacePrice.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getDiffPlaceDetail().get(0).getAsFloat()));
            findViewById(R.id.rl_place).setVisibility(View.VISIBLE);
        }

        // 夜间费用
        float nightPrice = 0f;
        // A missing night detail or a zero amount hides the night row. nightPrice then stays 0 for
        // the completed-order sum below.
        if (orderInfo.getNightDetail() != null && orderInfo.getNightDetail().get(0).getAsFloat() != 0F) {
            nightPrice = orderInfo.getNightDetail().get(0).getAsFloat();
            tvNightPrice.setText(String.format(getString(R.string.wm_yuan_float), nightPrice));
            findViewById(R.id.rl_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_night).setVisibility(View.GONE);
        }

        // 超时夜间费用
        if (orderInfo.getOverTimeNightDetail() != null) {
            // Assigned only when the detail is present; otherwise the value from an earlier
            // response, or 0, is kept.
            mOvertimeNightPrice = orderInfo.getOverTimeNightDetail().get(0).getAsFloat();
        }

        // Completed orders show the regular and overtime night fees in one row. Example: 30 + 15
        // shows 45. If both are 0, the row is hidden.
        if ("3".equals(orderInfo.getOrderInfo().getStatus())) {
            tvNightPrice.setText(String.format(getString(R.string.wm_yuan_float), nightPrice + mOvertimeNightPrice));
            findViewById(R.id.rl_night).setVisibility((nightPrice + mOvertimeNightPrice) == 0F ? View.GONE : View.VISIBLE);
        }

        // 选装服务
        mOptionDatas.clear();
        // Expects a list from getOptionServiceList; its elements are added to the adapter's list.
        mOptionDatas.addAll(orderInfo.getOptionServiceList());
        mAdapter.notifyDataSetChanged();

        // Overtime uses one of two rows: completed orders ("3") use rl_overtime and cancelled
        // orders ("11") use rl_overtime_cost. A zero or missing amount hides both. Status "10"
        // shows rl_overtime_cost again further down.
        if ("3".equals(orderInfo.getOrderInfo().getStatus()) && orderInfo.getOvertimeDetail() != null &&
                orderInfo.getOvertimeDetail().get(0).getAsFloat() != 0F) {
            // 超时未还车
            tvOvertimePrice.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getOvertimeDetail().get(0).getAsFloat()));
            findViewById(R.id.rl_overtime).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_overtime_cost).setVisibility(View.GONE);
        } else if ("11".equals(orderInfo.getOrderInfo().getStatus()) && orderInfo.getOvertimeDetail() != null &&
                orderInfo.getOvertimeDetail().get(0).getAsFloat() != 0F) {
            // 超时未还车
            tvOvertimeCost.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getOvertimeDetail().get(0).getAsFloat()));
            findViewById(R.id.rl_overtime).setVisibility(View.GONE);
            findViewById(R.id.rl_overtime_cost).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_overtime).setVisibility(View.GONE);
            findViewById(R.id.rl_overtime_cost).setVisibility(View.GONE);
        }

        // 租车差价
        if (!StringUtils.isEmpty(orderInfo.getOrderInfo().getUpdatedReturnTime())) {
            // The lease difference appears only when the return time was changed. Status "12" uses
            // the unpaid rows; other statuses show the difference as settled.
            if ("12".equals(orderInfo.getOrderInfo().getStatus())) {
                llLeasePriceDifferenceNoPay.setVisibility(View.VISIBLE);

                rlLeasePriceDifferenceNoPay.setVisibility(View.VISIBLE);
                tvLeasePriceDifferenceNoPay.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getLeasePriceDifference()));

                rlLeasePriceDifference.setVisibility(View.GONE);

                rlEnjoyPriceDifference.setVisibility(View.GONE);
                // The discount row is skipped when the amount string is exactly "0".
                if (!orderInfo.getEnjoyPriceDifference().equals("0")) {
                    rlEnjoyPriceDifferenceNoPay.setVisibility(View.VISIBLE);
                    tvEnjoyPriceDifferenceNoPay.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getEnjoyPriceDifference()));
                } else {
                    tvEnjoyPriceDifferenceNoPay.setVisibility(View.GONE);
                }
            } else {
                rlLeasePriceDifference.setVisibility(View.VISIBLE);
                tvLeasePriceDifference.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getLeasePriceDifference()));
                llLeasePriceDifferenceNoPay.setVisibility(View.GONE);

                rlLeasePriceDifferenceNoPay.setVisibility(View.GONE);

                if (!orderInfo.getEnjoyPriceDifference().equals("0")) {
                    rlEnjoyPriceDifference.setVisibility(View.VISIBLE);
                    tvEnjoyPriceDifference.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getEnjoyPriceDifference()));
                } else {
                    rlEnjoyPriceDifference.setVisibility(View.GONE);
                }
            }
        } else {
            // With no changed return time, the settled rows and the unpaid container are hidden.
            llLeasePriceDifferenceNoPay.setVisibility(View.GONE);
            rlLeasePriceDifference.setVisibility(View.GONE);
            rlEnjoyPriceDifference.setVisibility(View.GONE);
        }

        // 刷新总的费用
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            // First pass at the total; the switch below sets both views again, so the switch's
            // mapping is what the user sees.
            tvCostExplain.setText(getString(R.string.travel_need_pay));
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getWaitAmount()));
        } else if ("4".equals(orderInfo.getOrderInfo().getStatus()) || "8".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText(getString(R.string.travel_total_cost));
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getPaidAmount()));
        } else if ("3".equals(orderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText(getString(R.string.travel_actual_cost));
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getPaidAmount()));
        } else {
            tvCostExplain.setText(getString(R.string.travel_paid));
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getActualAmount()));
        }

        String payAmout = "";
        String costExplain = "";
        // Status "0" shows the amount still due, and "1", "2", "5", "6", "7" and "9" show the paid
        // amount. "4" and "8" show the paid amount under a total label, and "3" shows it as the
        // actual cost. "10" and "12" show the actual amount. "11" uses the total or paid label
        // depending on whether a pay method exists. Other statuses leave both strings empty.
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "0":
                costExplain = getString(R.string.travel_need_pay);
                payAmout = orderInfo.getOrderInfo().getWaitAmount();
                break;
            case "1":
            case "2":
            case "5":
            case "6":
            case "7":
            case "9":
                costExplain = getString(R.string.travel_paid);
                payAmout = orderInfo.getOrderInfo().getPaidAmount();
                break;
            case "4":
            case "8":
                costExplain = getString(R.string.travel_total_cost);
                payAmout = orderInfo.getOrderInfo().getPaidAmount();
                break;
            case "3":
                costExplain = getString(R.string.travel_actual_cost);
                payAmout = orderInfo.getOrderInfo().getPaidAmount();

                break;
            case "10":
            case "12":
                costExplain = getString(R.string.travel_paid);
                payAmout = orderInfo.getOrderInfo().getActualAmount();
                break;
            case "11":
                costExplain = getString(TextUtils.isEmpty(orderInfo.getOrderInfo().getPayMethod()) ? R.string.travel_total_cost : R.string.travel_paid);
                payAmout = orderInfo.getOrderInfo().getPaidAmount();
                break;
        }
        tvCostExplain.setText(costExplain);
        tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), payAmout));

        tvOrderNum.setText(orderInfo.getOrderInfo().getCode());
        tvOrderTime.setText(DateUtils.formatOrderDate(orderInfo.getOrderInfo().getOrderTime()));
        // The customer phone is formatted from the constant; tapping it opens the contact dialog
        // with no extra text.
        tvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        findViewById(R.id.tv_service_tel).setOnClickListener(v -> showContactPhoneDialog(""));

        // The pay method is shown once known, except while the order waits for pickup ("1") or is
        // in service ("2", "9").
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getPayMethod()) && !orderInfo.getOrderInfo().getStatus().equals("1") &&
                !orderInfo.getOrderInfo().getStatus().equals("2") && !orderInfo.getOrderInfo().getStatus().equals("9")) {
            tvPayMode.setText(AppUtils.getPayMode(orderInfo.getOrderInfo().getPayMethod()));
            findViewById(R.id.rl_pay_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_pay_type).setVisibility(View.GONE);
        }

        // 计算优惠券
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponIds())) {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
            StringBuilder coupon = new StringBuilder();
            // The coupon row shows the deducted amount, and derateAmount must parse as a number.
            // Coupon type "4" also appends the discount text after a space.
            coupon.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), Double.valueOf(orderInfo.getOrderInfo().getDerateAmount())));
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponType()) &&
                    "4".equals(orderInfo.getOrderInfo().getCouponType())) {
                coupon.append(" ");
                coupon.append(orderInfo.getOrderInfo().getCouponsDiscount());
            }
            tvCouponCount.setText(coupon);
        } else {
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }

        // 退款及超时费用
        findViewById(R.id.ll_refund).setVisibility(View.GONE);
        // Both sections start hidden and are shown again only by the status cases below.
        findViewById(R.id.ll_overtime).setVisibility(View.GONE);
        switch (orderInfo.getOrderInfo().getStatus()) {
            case "5":   // 退款中
            case "6":   // 退款中
            case "7":   // 退款成功
            case "11":   // 订单已取消
                // For refund and cancelled states, the section appears when there is a penalty or
                // a positive refund. An empty refund amount counts as none and displays as 0.00.
                if (orderInfo.getOrderInfo().getPenaltyAmount() > 0F ||
                        (!TextUtils.isEmpty(orderInfo.getOrderInfo().getRefundAmount())
                                && Float.valueOf(orderInfo.getOrderInfo().getRefundAmount()) > 0F)) {
                    // Finished refunds ("7") and cancelled orders ("11") get the final refund
                    // label; statuses "5" and "6" get the estimated one.
                    tvRefund.setText("7".equals(orderInfo.getOrderInfo().getStatus()) ||
                            "11".equals(orderInfo.getOrderInfo().getStatus()) ? "退款金额" : "预计退款金额");
                    // The penalty is shown as a negative with two decimals, so 20 becomes
                    // "-20.00元".
                    tvLiquidatedPrice.setText(String.format("-%s元", df.format(orderInfo.getOrderInfo().getPenaltyAmount())));
                    tvRefundPrice.setText(String.format(
                            getString(R.string.wm_yuan_string), TextUtils.isEmpty(orderInfo.getOrderInfo().getRefundAmount()) ?
                                    "0.00" : orderInfo.getOrderInfo().getRefundAmount()));
                    findViewById(R.id.ll_refund).setVisibility(View.VISIBLE);
                }
                break;
            // Status "10" expects overtime detail to be present. The overtime night row shows only
            // for a non-zero night fee.
            case "10":  // 需支付超时费用
                tvOvertimeCost.setText(String.format(getString(R.string.wm_yuan_float), orderInfo.getOvertimeDetail().get(0).getAsFloat()));
                findViewById(R.id.rl_overtime_cost).setVisibility(View.VISIBLE);
                tvOvertimeNightCost.setText(String.format(getString(R.string.wm_yuan_string),
                        df.format(mOvertimeNightPrice)));
                findViewById(R.id.rl_overtime_night).setVisibility(mOvertimeNightPrice != 0F ? View.VISIBLE : View.GONE);
                findViewById(R.id.ll_overtime).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新帮助说明弹窗
     *
     * @param text 内容
     */
    private View initRuleView(String text) {
        // The text is applied only when it is non-empty; otherwise the layout's own content shows.
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        }
        return view;
    }

    private void resetBottimView() {
        // Hides every bottom panel, so each refresh starts from a blank bar before refreshBottomUI
        // picks what to show.
        rlNoPay.setVisibility(View.GONE);
        mLlNotStarted.setVisibility(View.GONE);
        rlReturnOvertime.setVisibility(View.GONE);
        rlEvaluate.setVisibility(View.GONE);
        mLlUseCar.setVisibility(View.GONE);
        llOtherView.setVisibility(View.GONE);
    }

    /**
     * 刷新底部布局
     */
    private void refreshBottomUI() {
        resetBottimView();
        // In-service orders get only the use-car panel and skip the other bottom container.
        if ("2".equals(orderInfo.getOrderInfo().getStatus()) || "9".equals(orderInfo.getOrderInfo().getStatus())) {
            mLlUseCar.setVisibility(View.VISIBLE);
            return;
        }
        llOtherView.setVisibility(View.VISIBLE);
        // Unpaid orders: cancel asks for confirmation, and pay first queries the balance for the
        // amount due, then opens the payment popup.
        if ("0".equals(orderInfo.getOrderInfo().getStatus())) {
            rlNoPay.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_pay_cancle).setOnClickListener(v -> {
                WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300021");
                showCancleOrderDialog();
            });
            findViewById(R.id.tv_no_pay).setOnClickListener(v -> {
                WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300024");
                httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
            });
        } else if ("1".equals(orderInfo.getOrderInfo().getStatus())) {
            mLlNotStarted.setVisibility(View.VISIBLE);
            tvCancelOrder.setOnClickListener(v -> {
                WMAnalyticsUtils.onEvent(TravelOrderInfoActivity.this, "300026");
                showCancleOrderDialog();
            });
            mTvStartUse.setOnClickListener(v -> {
                // With Bluetooth off, a prompt asks the user to turn it on. Confirming leads to a
                // second question whose negative choice calls openBLE and whose positive choice
                // does nothing, so the user taps start again. With Bluetooth on, the start request
                // is sent.
                if (!mTraveBleUtils.isBleEnabled()) {
                    CommonDialogUtil.showDialog(TravelOrderInfoActivity.this,
                            "请开启蓝牙",
                            "请先开启蓝牙，才能开始用车",
                            "确定",
                            new CommonDialogUtil.CallBack() {
                                @Override
                                public void doPositive() {
                                    CommonDialogUtil.showDialog(TravelOrderInfoActivity.this,
                                            "是否已成功打开蓝牙？",
                                            "",
                                            "是",
                                            new CommonDialogUtil.CallBack() {
                                                @Override
                                                public void doPositive() {
                                                    // 不用处理
                                                }

                                                @Override
                                                public void doNegative() {
                                                    mTraveBleUtils.openBLE();
                                                }
                                            },
                                            "否");
                                }

                                @Override
                                public void doNegative() {

                                }
                            });
                } else {
                    httpStartUsingCar();
                }
            });
            // Find-car needs a network connection and an assigned plate; findCar checks the
            // network again itself.
            mTvSeekCar.setOnClickListener(v -> {
                if (!AppUtils.isNetworkConnected(TravelOrderInfoActivity.this)) {
                    showToast(R.string.http_no_net_tip);
                } else {
                    // Find-car needs an assigned vehicle number. A missing vehicleListInfo counts
                    // as unassigned; it is only parsed when the order carries vehicle info.
                    if (vehicleListInfo != null && !TextUtils.isEmpty(vehicleListInfo.getVno())) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("orderId", mOrderId);
                        WMAnalyticsUtils.onEvent("04008005");
                        findCar();
                    } else {
                        ToastUtil.showToast("未分配车辆");
                    }
                }
            });
        } else if ("10".equals(orderInfo.getOrderInfo().getStatus()) || "12".equals(orderInfo.getOrderInfo().getStatus())) {
            // Overtime ("10") and lease-difference ("12") orders pay the amount still due through
            // the same popup as unpaid orders.
            rlReturnOvertime.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_renturn_overtime_price))
                    .setText(String.format(getString(R.string.wm_yuan_string), orderInfo.getOrderInfo().getWaitAmount()));
            findViewById(R.id.tv_return_overtime_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For status "12", Bluetooth is torn down before the payment query starts.
                    if ("12".equals(orderInfo.getOrderInfo().getStatus())) {
                        mTraveBleUtils.bleDestroy();
                    }

                    httpGetAccountAmountByUser(orderInfo.getOrderInfo().getWaitAmount());
                }
            });
        } else if (isFinishAndUnEvaluate()) {
            // Finished, unevaluated orders get the evaluate button. Each tap attaches the dialog
            // listeners again before showing it.
            rlEvaluate.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_evaluate).setOnClickListener(v -> {
                mEvaluateDialog.show();
                mEvaluateDialog.setOnEvaluateClickListener(v1 -> httpSaveOrderEvaluate());
                // index refers to mDatas, the list given to the dialog, so a toggle here changes
                // what the dialog draws after notifyDataSetChanged. setBtnEnable then updates the
                // button's enabled state.
                mEvaluateDialog.setOnItemClickListener((position, view, index) -> {
                    mDatas.get(index).setSelect(!mDatas.get(index).isSelect());
                    mEvaluateDialog.notifyDataSetChanged();
                    mEvaluateDialog.setBtnEnable();
                });
            });
        }
    }

    /**
     * 获取订单详情
     */
    private void httpGetTravelOrderInfo() {
        // Each fetch first posts an UpdateOrderListEvent for type "06", then queries this order.
        EventBus.getDefault().post(new UpdateOrderListEvent("06"));
        Disposable disposable = TravelApi.getInstance().queryTravelOrderInfo(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        layoutRefresh.setRefreshing(false);
                        if (!AppUtils.isNetworkConnected(TravelOrderInfoActivity.this)) {
                            showToast(R.string.http_no_net_tip);
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.setErrorText(e.getMessage());
                        }
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(OrderInfo data) {
                        // While a Bluetooth control step is pending, the loading dialog stays up
                        // and a BLE callback closes it instead.
                        if (!isBLEControlCar) {
                            closeDialog();
                        }
                        layoutRefresh.setRefreshing(false);
                        orderInfo = data;
                        // Vehicle JSON is parsed with fastjson only when present.
                        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                            vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo().getVehicleInfo(),
                                    AuthVehicleListInfo.class);
                        }
                        refreshUI();
                        // Page-in analytics for top-level statuses "1" and "2", paired with
                        // onPause.
                        if ("1".equals(orderInfo.getStatus())) {
                            WMAnalyticsUtils.onPageInEvent("04009");
                        } else if ("2".equals(orderInfo.getStatus())) {
                            WMAnalyticsUtils.onPageInEvent("4006");
                        }
                        loadingLayout.showContent();
                        // The evaluation dictionary is requested only while mDatas is empty and
                        // the order is finished and unevaluated.
                        if (isFinishAndUnEvaluate() && AppUtils.listIsEmpty(mDatas)) {
                            httpQueryEvaluateDictionary();
                        }
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 开始用车
     */
    private void httpStartUsingCar() {
        // The timer helper is created on first use and reused for later starts.
        if (mRxTimerUtil == null) {
            mRxTimerUtil = new RxTimerUtil();
        }
        showDialog();
        Disposable disposable = TravelApi.getInstance().queryStartUsingCar(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<String>>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<String> data) {
                        closeDialog();
                        // "10000" is the success code this screen checks on raw Result responses.
                        // On success, the returned data goes to CarOverallActivity.
                        if (data.status.equals("10000")) {
                            CarOverallActivity.startCarOverallActivity(TravelOrderInfoActivity.this, mOrderId, 1, data.getData(), 1);
                            // checkAuth(true) runs 500 ms after CarOverallActivity opens and
                            // connects to the car's Bluetooth ahead of the unlock.
                            mRxTimerUtil.timer(500, new RxTimerUtil.IRxNext() {
                                @Override
                                public void doNext(long number) {
                                    checkAuth(true);
                                }
                            });
                        } else {
                            // Any other status shows the server message in a one-button dialog.
                            CommonDialogUtil.showNoTitleDialog2(TravelOrderInfoActivity.this, data.getMsg(), "知道了", view -> {
                            });
                        }
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 开始订单
     */
    private void httpStartOrder() {
        // Starts the order on the server. On success it refetches the order and sends an unlock at
        // once through checkAuth(false), with mControlCarType set to 1.
        showDialog();
        Disposable disposable = TravelApi.getInstance().querystartTravelOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result data) {
                        if (data.status.equals("10000")) {
                            httpGetTravelOrderInfo();
                            // The flag is set before the refetch's reply is handled on the main
                            // thread, so that refresh leaves the dialog to the Bluetooth
                            // callbacks.
                            isBLEControlCar = true;
                            closeDialog();
                            mControlCarType = 1;
                            checkAuth(false);
                        } else {
                            closeDialog();
                            ToastUtil.showToast(data.msg);
                        }


                    }
                });
        addSubscribe(disposable);
    }


    private boolean isFinishAndUnEvaluate() {
        // True for completed ("3") or cancelled ("11") orders that the server marks as not yet
        // evaluated; false while nothing is loaded.
        return orderInfo != null && orderInfo.getOrderInfo() != null &&
                ("3".equals(orderInfo.getOrderInfo().getStatus()) || "11".equals(orderInfo.getOrderInfo().getStatus())) && orderInfo.getOrderInfo().isUnEvaluate();
    }

    /**
     * 获取评价数据字典
     */
    private void httpQueryEvaluateDictionary() {
        Disposable disposable = Api.getInstance2().getEvaluateDictionary()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<EvaluateInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(List<EvaluateInfo> datas) {
                        // Appends the tags and hands the list to the dialog.
                        mDatas.addAll(datas);
                        mEvaluateDialog.setDatas(mDatas);
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 保存订单评价
     */
    private void httpSaveOrderEvaluate() {
        showDialog();
        // Sends the order code, the free text and the selected tags from the dialog.
        Disposable disposable = Api.getInstance2().saveOrderEvaluate(orderInfo.getOrderInfo().getCode(),
                mEvaluateDialog.getContentText(), mEvaluateDialog.getSelectDatas())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        // On success, the keyboard is hidden, the dialog shows its success state
                        // and the evaluate panel is removed. Any other status leaves everything as
                        // it was.
                        if ("10000".equals(data.getStatus())) {
                            KeyBoardUtils.hideKeyBoard(TravelOrderInfoActivity.this);
                            mEvaluateDialog.showSuccess();
                            rlEvaluate.setVisibility(View.GONE);
                        }
                    }
                });
        addSubscribe(disposable);
    }


    /**
     * 根据用户手机号和金额，查询当前可用余额
     */
    private void httpGetAccountAmountByUser(String payMoney) {
        showDialog();
        // Queries the account balance for the user's phone and the amount. The reply decides which
        // payment method is preselected.
        Disposable disposable = Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(TravelOrderInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        // The amount and balance from this reply are applied only when the popup
                        // is built for the first time; see showPayWindow.
                        showPayWindow(data, payMoney);
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 支付弹框
     *
     * @param accountAmountInfo 账户余额信息
     */
    private void showPayWindow(AccountAmountInfo accountAmountInfo, String payMoney) {
        // The window and its contents are built only on the first call. Later calls skip this
        // block and only replay the slide-in and show the window, so the amount, balance and
        // preselection keep their values from the first build.
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = view.findViewById(R.id.ll_popup);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            // 设置父布局
            LinearLayout parent = view.findViewById(R.id.parent);
            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);
            // imgs must be filled before clickPay runs, because clickPay loops over it.
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};

            payMoneyTv.setText(String.format("%s元", payMoney));
            // A zero balance hides the balance row and preselects WeChat (index 1). Otherwise type
            // "1" makes the balance selectable and preselected, and any other type greys it with
            // the not-enough text and preselects WeChat. totalAmount must parse as a float.
            if (Float.valueOf(accountAmountInfo.totalAmount) == 0F) {
                clickPay(1);
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            } else {
                if ("1".equals(accountAmountInfo.type)) {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                    clickPay(0);
                } else {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                    clickPay(1);
                }
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
            }
            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(v -> {
                pop.dismiss();
                popLayout.clearAnimation();
            });

            // The balance can be chosen only when type is "1"; otherwise a toast asks for another
            // method.
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(v -> {
                if ("1".equals(accountAmountInfo.type)) {
                    clickPay(0);
                } else {
                    showToast("余额不足，请选择其他支付方式");
                }
            });

            /**
             * 微信支付
             */
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(v -> {
                clickPay(1);
            });

            /**
             * 支付宝支付
             */
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(v -> {
                clickPay(2);
            });

            /**
             * 支付按钮支付点击事件
             */
            parent.findViewById(R.id.pay_btn).setOnClickListener(v -> {
                // Pays for this order's code, with "9" as goPay's first argument. The selected
                // method is held in currentPayPos.
                goPay("9", orderInfo.getOrderInfo().getCode());
            });

            /**
             * 点击空白处关闭弹窗
             */
            parent.findViewById(R.id.top_view).setOnClickListener(v -> {
                pop.dismiss();
                popLayout.clearAnimation();
            });
        }
        // Runs on every call: slides the panel in and anchors the window at the bottom, using
        // llOrderStatus's window.
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(llOrderStatus, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭支付弹窗
     */
    private void closePayPop() {
        // Does nothing when the popup was never built. payResultSuccess calls it.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        if (popLayout != null) {
            popLayout.clearAnimation();
        }
    }

    /**
     * 改变点选状态，切换当前的支付方式
     *
     * @param pos 下标
     */
    private void clickPay(int pos) {
        // Choosing the method that is already selected is ignored. Example: from balance (0),
        // clickPay(2) marks Alipay selected and the other two unselected.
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

    private void showCancleOrderDialog() {
        WMAnalyticsUtils.onEvent(this, "300011");
        // Unpaid orders cancel after a plain confirmation that shows the remaining cancel count.
        // Other statuses first ask the server what cancelling costs.
        if (!"0".equals(orderInfo.getOrderInfo().getStatus())) {
            travelOrderCancelMoney();
        } else {
            CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_order_cancel), String.format(
                    getString(R.string.wm_cancel_hint), orderInfo.getOrderInfo().getCancelNum()),
                    getString(R.string.wm_confirm), getString(R.string.wm_click_wrong),
                    view -> {
                        WMAnalyticsUtils.onEvent(this, "300022");
                        httpCancelTravelOrder();

                    }, view -> {
                        WMAnalyticsUtils.onEvent(this, "300023");
                    });
        }
    }

    private void travelOrderCancelMoney() {
        showDialog();
        // Uses the order id from the response rather than mOrderId.
        Disposable disposable = TravelApi.getInstance().calByCancel(orderInfo.getOrderInfo().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>(this) {
                    @Override
                    public void onNext(OrderCancelMoney orderCancelMoney) {
                        closeDialog();
                        // The cancel page opens only when the server returns a non-empty
                        // description. Its remaining count, text and tier are passed along.
                        if (!orderCancelMoney.info.equals("")) {
                            closeDialog();
                            ARouter.getInstance()
                                    .build("/auth/OrderCancelActivity")
                                    .withInt("type", 2)
                                    .withString("cancelOrderID", orderInfo.getOrderInfo().getId())
                                    .withString("cancelSurplusNum", orderCancelMoney.getSurplusCancelNum())
                                    .withString("cancelDesc", orderCancelMoney.getInfo())
                                    .withString("cancelStair", orderCancelMoney.getStair())
                                    .navigation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This error path closes the dialog and shows the message itself without
                        // calling the base onError.
                        closeDialog();
                        showToast(e.getMessage());
                    }
                });
        addSubscribe(disposable);
    }


    /**
     * 取消订单接口
     */
    private void httpCancelTravelOrder() {
        showDialog();
        // Cancels with no further confirmation; callers show any dialog first.
        Disposable disposable = TravelApi.getInstance().cancelTravelOrder(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        showToast(data.getMsg());
                        // On success, it posts the tip event for type "06", refetches this order
                        // and posts a list update naming this order.
                        if ("10000".equals(data.getStatus())) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
                            httpGetTravelOrderInfo();
                            sendUpdateOrderListEvent();
                        }
                    }
                });
        addSubscribe(disposable);
    }

    public void bleControllCar() {
        showDialog();
        // The dialog is shown first, and the Bluetooth callbacks or the permission failure
        // callback close it. Location permission is checked before the Bluetooth command is sent.
        if (PermissionRequestUtils.checkLocationPermission(this)) {
            OrderInfo.OrderInfoBean order = orderInfo.getOrderInfo();
            mTraveBleUtils.controllCar(mControlCarType, order.getVin(), order.getAopId(), order.getDeviceId(), order.getAuthCode());
        } else {
            // Requests the permission instead; the command is not retried after a grant.
            permissionRequestUtils.requestBleSdkPermission();
        }
    }

    /**
     * 蓝牙控车：只初始化时连上车辆蓝牙，否则发送开锁 / 关锁指令
     */
    public void checkAuth(boolean isOnlyInit) {
        // Failure toasts are re-enabled, and the control step is marked active, which keeps the
        // loading dialog open across refreshes until a BLE callback clears it.
        isDisconnectBTShowToast = true;
        isBLEControlCar = true;
        OrderInfo.OrderInfoBean order = orderInfo.getOrderInfo();
        // Init only connects with the order's identifiers. Otherwise bleControllCar sends the
        // command held in mControlCarType.
        if (isOnlyInit) {
            mTraveBleUtils.init(order.getAopId(), order.getDeviceId(), order.getAuthCode(), order.getVin(), true);
        } else {
            bleControllCar();
        }
    }

    /**
     * 鸣笛双闪找车
     */
    private void findCar() {
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }
        // The timeout is posted before the request. If no reply is accepted within 5000 ms,
        // BleHandler closes the dialog and shows the network toast.
        bleHandler.sendEmptyMessageDelayed(FIND_CAR, 5000);
        mLoadTime = System.currentTimeMillis();
        isLoadSuccess = false;
        showDialog();
        Disposable disposable = TravelApi.getInstance().travelControlCar(mOrderId, "1")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        // Replies after 5 seconds are dropped, because the timeout has already run
                        // by then.
                        if ((System.currentTimeMillis() - mLoadTime) > 5000) {
                            bleHandler.removeMessages(FIND_CAR);
                            return;
                        }
                        // This keeps the loading dialog up for at least two seconds. A reply after
                        // 800 ms waits another 1200 ms before closing it.
                        long delay = 0;
                        // Example: a reply at 2,500 ms gets no extra delay, so the dialog closes
                        // at once.
                        if ((System.currentTimeMillis() - mLoadTime) < 2000) {
                            delay = 2000 - (System.currentTimeMillis() - mLoadTime);
                        }
                        isLoadSuccess = true;
                        bleHandler.postDelayed(() -> {
                            closeDialog();
                            // The toast reflects the server status. isLoadSuccess is already true,
                            // so when the pending timeout fires it only logs.
                            if ("10000".equals(data.getStatus())) {
                                showToast("鸣笛双闪指令已发送");
                            } else {
                                showToast("鸣笛双闪失败，请重试");
                            }
                        }, delay);
                    }
                });
        addSubscribe(disposable);
    }

    /**
     * 车辆定位
     */
    private void carLoaction(View v) {
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }
        // Same 5-second timeout scheme as findCar, under the LOCATION_CAR code.
        bleHandler.sendEmptyMessageDelayed(LOCATION_CAR, 5000);
        mLoadTime = System.currentTimeMillis();
        isLoadSuccess = false;
        showDialog();
        Disposable disposable = TravelApi.getInstance().carLoaction(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CarLocationInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CarLocationInfo data) {
                        // The dialog closes before the timing check, so a late reply still clears
                        // it but shows no chooser.
                        closeDialog();
                        if ((System.currentTimeMillis() - mLoadTime) > 5000) {
                            bleHandler.removeMessages(LOCATION_CAR);
                            return;
                        }
                        isLoadSuccess = true;
                        // Baidu coordinates go to the Baidu and Tencent options and the Gaode pair
                        // to the Gaode options; the Gaode strings must parse as doubles. Mode "2"
                        // is passed, as for pickup navigation.
                        showNaviWindow(v, "2", data.getLatBD(), data.getLonBD(),
                                new WmLngLatInfo(Double.valueOf(data.getLonGD()), Double.valueOf(data.getLatGD())));
                    }

                });
        addSubscribe(disposable);
    }

    private void sendUpdateOrderListEvent() {
        // Posts a list update naming this order with type "06".
        UpdateOrderListEvent event = new UpdateOrderListEvent();
        event.orderId = mOrderId;
        event.orderType = "06";
        EventBus.getDefault().post(event);
    }

    @Override
    protected void payResultSuccess(String payWay) {
        LogUtil.m("支付成功：   " + payWay);
        // Success closes the popup and posts a tip event of type "06", which this screen also
        // receives, plus a payment-success event for this order.
        closePayPop();
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        EventBus.getDefault().post(new PaySuccessEvent(mOrderId, "06"));
    }

    @Override
    protected void payResultFail(int type, String msg) {
        // A failure only shows the message; the popup stays open for another attempt.
        showToast(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setOnItemClickListener(int tag) {
        // Item 0 opens the rule page; item 1 starts cancellation as the bottom bar does.
        switch (tag) {
            case 0:
                PageJumpUtil.goWebUrl(TravelOrderInfoActivity.this, getString(R.string.wm_travel_rule_explain),
                        H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false, true);
                break;
            case 1:
                WMAnalyticsUtils.onEvent(this, "300026");
                showCancleOrderDialog();
                break;
        }
    }

    /**
     * 回调结果
     */
    TravelBleUtils.BleCallback bleCallback = new TravelBleUtils.BleCallback() {
        // The three outcome callbacks clear isBLEControlCar first and do their UI work through
        // runOnUiThread. Here both checkboxes follow the Bluetooth on/off state.
        @Override
        public void onBleSwitch(boolean isOpen) {
            cbLock.setChecked(isOpen);
            cbUnLock.setChecked(isOpen);
        }

        @Override
        public void onBleSuccess(int unlock) {
            isBLEControlCar = false;
            LogUtil.m("回调成功：" + unlock);
            // unlock == 1 reports an unlock and also shows the unlock tip; any other value is
            // reported as a lock.
            runOnUiThread(() -> {
                ToastUtil.showToast(unlock == 1 ? "开锁成功" : "关锁成功");
                closeDialog();
                if (unlock == 1) {
                    mTraveBleUtils.showUnlockTip(TravelOrderInfoActivity.this);
                }
            });
        }

        @Override
        public void onInitSuccess() {
            isBLEControlCar = false;
            runOnUiThread(() -> {
                closeDialog();
            });
        }

        @Override
        public void onBleFail(String code) {
            // 连接蓝牙失败
            isBLEControlCar = false;
            runOnUiThread(() -> {
                closeDialog();
                if (orderInfo != null && orderInfo.getOrderInfo() != null) {
                    // Failure toasts appear only for in-service orders ("2", "9") and only while
                    // isDisconnectBTShowToast is true.
                    if ((orderInfo.getOrderInfo().getStatus().equals("2") || orderInfo.getOrderInfo().getStatus().equals("9")) && isDisconnectBTShowToast) {
                        mTraveBleUtils.errorShowToast(code);
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver and the callback before the helper is destroyed and dropped.
        mTraveBleUtils.unRegisterBleReceiver();
        mTraveBleUtils.initBleCallback(null);
        mTraveBleUtils.contextDestroy();
        mTraveBleUtils = null;
    }

    /**
     * 刷新倒计时界面的消息提示
     */
    private static class MyHandler extends Handler {
        /**
         * A static nested handler holds no implicit reference to the activity, and the weak
         * reference lets a finished activity be collected. Once it is gone, messages are ignored
         * and not scheduled again.
         */
        private final WeakReference<TravelOrderInfoActivity> mActivity;

        MyHandler(TravelOrderInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TravelOrderInfoActivity activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            // Each tick draws the text, subtracts one second and schedules itself again until
            // refreshTopUI removes the message.
            if (msg.what == REFUSH_ORDER_PAY_TIME) {
                if (activity.countTime > 0) {
                    String temp = DateUtils.formatTravelOrderCountTime(activity.countTime);
                    SpannableString ss = new SpannableString(temp + "\t\t后未支付将自动取消订单");
                    ss.setSpan(new CommonBoldSpan(), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(ss);
                    // Example: 600,000 ms left gives 600 ticks before the count reaches 0.
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_PAY_TIME, 1000);
                } else {
                    // At zero the page refetches once with the dialog shown, and that refresh
                    // picks the next countdown from the new status.
                    activity.showDialog();
                    activity.httpGetTravelOrderInfo();
                }
            } else if (msg.what == REFUSH_ORDER_TAKE_TIME) {
                if (activity.countTime > 0) {
                    SpannableString ss = new SpannableString(String.format("距离取车时间还剩\t\t%s",
                            DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    // Bold starts after the 8-character prefix and covers the tabs and the
                    // remaining time.
                    ss.setSpan(new CommonBoldSpan(), 8, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(ss);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                } else {
                    SpannableString ss = new SpannableString(String.format("已超过取车时间%s，请尽快取车",
                            DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    // Overdue text: the 7-character prefix and the 6-character suffix stay plain,
                    // and the elapsed time between them is bold. countTime keeps decreasing below
                    // zero on each tick.
                    ss.setSpan(new CommonBoldSpan(), 7, ss.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(ss);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                }
            } else if (msg.what == REFUSH_ORDER_RETURN_TIME) {
                // Return countdown with the same layout as pickup. After the deadline it keeps
                // ticking as an overdue message instead of stopping.
                if (activity.countTime > 0) {
                    SpannableString ss = new SpannableString(String.format("距离还车时间还剩\t\t%s",
                            DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    ss.setSpan(new CommonBoldSpan(), 8, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(ss);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                } else {
                    SpannableString ss = new SpannableString(String.format("已超过还车时间%s，请尽快还车",
                            DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    ss.setSpan(new CommonBoldSpan(), 7, ss.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(ss);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                }
            }
        }
    }


    private static class BleHandler extends Handler {
        /**
         * Same weak-reference pattern as MyHandler. findCar also posts its delayed dialog close
         * through this handler.
         */
        private final WeakReference<TravelOrderInfoActivity> mActivity;

        private BleHandler(TravelOrderInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TravelOrderInfoActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
                case FIND_CAR: // 找车
                case LOCATION_CAR: // 车辆定位
                    LogUtil.m("isLoad:" + activity.isLoadSuccess);
                    // Both timeouts act only when no reply was accepted in time; otherwise they
                    // only log the flag.
                    if (!activity.isLoadSuccess) {
                        activity.closeDialog();
                        ToastUtil.showToast("当前网络不可用");

                    }
                    break;
            }
        }
    }
}
