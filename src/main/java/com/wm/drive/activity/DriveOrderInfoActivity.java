/*
 * Shows the detail page of one rental order, named by the "orderId" intent extra. It fetches the
 * order through DriveApi, keeps the response in mDriveOrderInfo and redraws the header, car, fee
 * and bottom-bar sections from the order's status string. Statuses with a deadline start a
 * countdown on a weak-reference Handler that rewrites the header line once a second; for an unpaid
 * order it queries again when the time runs out. The pay buttons first query the wallet balance
 * and then open a bottom popup where one of three methods is picked before goPay is called.
 * Payment results, cancellation results and EventBus events received on the main thread all query
 * the order again, and payment and cancellation also post events tagged with order type "12".
 */
package com.wm.drive.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;
import com.wm.drive.api.DriveApi;
import com.wm.drive.entity.DriveOrderInfo;
import com.wm.drive.entity.DriveVehicleListInfo;
import com.wm.drive.event.UpdateDriveOrderEvent;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.CommonBoldSpan;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.WmLngLatInfo;
import com.wm.getngo.pojo.event.OrderCancelEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.PushRSAuthOrderEvent;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description :智e-租订单-订单详情
 */

@Route(path = "/drive/DriveOrderInfoActivity")
public class DriveOrderInfoActivity extends BaseNewPayActivity implements View.OnClickListener {

    /**
     * View references bound once in initView by findViewById. The refresh methods only change
     * their text and visibility, so they rely on initView having bound every one of them.
     */
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout layoutRefresh;
    private TextView tvOrderTip;
    private LinearLayout llOrderStatus;
    private TextView tvOrderStatus;
    private TextView tvOrderInformation;
    private ImageView ivCar;
    private TextView tvCarModle;
    private TextView tvCarGear;
    private TextView tvCarSeat;
    private TextView tvCarColor;
    private TextView tvPickUpTime;
    private TextView tvPickUpBranch;
    private TextView tvPickUpCity;
    private TextView tvReturnTime;
    private TextView tvRetrunBranch;
    private TextView tvReturnCity;
    private TextView tvUseCarTime;
    private TextView tvCarDisplacement;
    private TextView tvCarTips;
    private TextView tvActualReturnTime;
    private TextView tvUseOvertime;
    private LinearLayout llActualReturnCar;
    private LinearLayout llUseOvertime;
    private RelativeLayout rlOvertimeCost;
    /**
     * Fee section filled by refreshOrderInfoUI: rent amount and duration, the label and value of
     * the total, the coupon reduction and the overtime cost row.
     */
    private TextView tvRentCost;
    private TextView tvRentTime;
    private TextView tvCostExplain;
    private TextView tvTotalCost;
    private TextView tvCouponCount;
    private TextView tvOvertimeCost;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvServiceTel;
    private TextView tvPayMode;
    /**
     * Overtime block shown only for status "8". Its two help icons open the same overtime rule
     * popup from onClick.
     */
    private RelativeLayout mRlOverTimeView;
    private ImageView ivOvertimeHelp;
    private ImageView ivOvertimeHelps;
    private TextView tvOverTimePrice;
    /**
     * Bottom action bars, one per status ("0", "1", "8"). refreshBottomUI compares a single status
     * value, so at most one of them is visible at a time.
     */
    private RelativeLayout rlNotPay;
    private TextView mTvCancleOrder;
    private TextView mTvToPay;
    private TextView mTvNoPayCancle;
    private RelativeLayout rlWaitPickup;
    private RelativeLayout rlOvertime;
    private TextView mTvPayPrice;
    private TextView mTvOvertimeToPay;
    /**
     * Navigation icons. refreshCarInfoUI sets them to INVISIBLE rather than GONE, so the row keeps
     * its layout space when they are hidden.
     */
    private ImageView ivTakeNavigate;
    private ImageView ivReturnNavigate;

    /**
     * Message codes used by MyHandler both to schedule the next tick and to choose which text
     * template to draw. refreshTopUI removes all three before starting a new countdown.
     */
    private static final int REFUSH_ORDER_PAY_TIME = 0;//订单待支付刷新订单详情
    private static final int REFUSH_ORDER_TAKE_TIME = 1;//已支付等待取车刷新订单详情
    private static final int REFUSH_ORDER_RETURN_TIME = 2;//订单进行中刷新订单详情
    /**
     * Milliseconds left to the current deadline, shared by refreshTopUI, which sets it, and
     * MyHandler, which lowers it by 1000 per tick. In the pick-up and return modes it keeps
     * falling below zero, and that negative value is what the overdue text is built from.
     */
    private long countTime;//倒计时时间
    /**
     * A single handler for the activity's lifetime, so refreshTopUI can cancel whatever countdown
     * it queued earlier.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Runs the per-second countdown. Each message redraws tvOrderInformation and re-posts the same
     * code one second later, so only one chain per code should be pending at a time.
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep a finished activity reachable.
         */
        private final WeakReference<DriveOrderInfoActivity> mActivity;

        public MyHandler(DriveOrderInfoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is dropped and nothing is
            // re-posted, which ends the chain.
            DriveOrderInfoActivity activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            // Unpaid-order countdown. While time remains it shows the formatted time in bold
            // followed by the auto-cancel notice; at zero it stops and asks the server for the
            // current status instead of guessing it.
            if (msg.what == REFUSH_ORDER_PAY_TIME) {
                if (activity.countTime > 0) {
                    LogUtil.m("countTime:  " + activity.countTime);
                    String timeString = DateUtils.formatTravelOrderCountTime(activity.countTime);
                    // The bold span covers only the time text. For example, if timeString is
                    // "14:59" the span is [0, 5), and the tab-padded notice after it stays normal
                    // weight.
                    SpannableString spannableString = new SpannableString(timeString + "\t\t后未支付将自动取消订单");
                    spannableString.setSpan(new CommonBoldSpan(), 0, timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    // Lowering countTime before re-posting makes each tick show a value one second
                    // smaller than the last.
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_PAY_TIME, 1000);
                } else {
                    LogUtil.m("countTime   queryOrderInfo");
                    // Removing any pending tick before the query keeps two chains from running if
                    // one was queued. The query's refreshTopUI then sets a new countTime from the
                    // new status.
                    removeMessages(REFUSH_ORDER_PAY_TIME);
                    activity.queryOrderInfo(activity.mOrderId);
                }
            } else if (msg.what == REFUSH_ORDER_TAKE_TIME) {
                if (activity.countTime > 0) {
                    // The prefix "距离取车时间还剩" is 8 characters long, so the bold span starts at index
                    // 8 and covers the tabs and the time that follow.
                    SpannableString spannableString = new SpannableString(String.format("距离取车时间还剩\t\t%s", DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    spannableString.setSpan(new CommonBoldSpan(), 8, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                } else {
                    // Past the pick-up time the branch keeps ticking, but formatTravelOrderTime is
                    // now called with false on a countTime that is zero or negative. The span [7,
                    // length - 6) bolds only the time between the 7-character prefix "已超过取车时间" and
                    // the 6-character suffix "，请尽快取车".
                    SpannableString spannableString = new SpannableString(String.format("已超过取车时间%s，请尽快取车", DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    spannableString.setSpan(new CommonBoldSpan(), 7, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    // The decrement continues past zero, so the overdue amount grows by one second
                    // per tick until refreshTopUI removes the message.
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_TAKE_TIME, 1000);
                }
            } else if (msg.what == REFUSH_ORDER_RETURN_TIME) {
                if (activity.countTime > 0) {
                    // Same layout as the pick-up countdown, with an 8-character prefix, applied to
                    // the planned return time.
                    SpannableString spannableString = new SpannableString(String.format("距离还车时间还剩\t\t%s", DateUtils.formatTravelOrderTime(activity.countTime, true)));
                    spannableString.setSpan(new CommonBoldSpan(), 8, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                } else {
                    // Overdue return uses the same 7-character prefix and 6-character suffix
                    // arithmetic as the overdue pick-up text.
                    SpannableString spannableString = new SpannableString(String.format("已超过还车时间%s，请尽快还车", DateUtils.formatTravelOrderTime(activity.countTime, false)));
                    spannableString.setSpan(new CommonBoldSpan(), 7, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.tvOrderInformation.setText(spannableString);
                    activity.countTime -= 1000;
                    sendEmptyMessageDelayed(REFUSH_ORDER_RETURN_TIME, 1000);
                }
            }
        }
    }

    /**
     * Order id read from the intent in initVariable. It has package access and is read by
     * MyHandler when the unpaid countdown expires.
     */
    String mOrderId;
    /**
     * The latest successful query response, null until the first onNext. refreshUI checks for
     * null, but the click handlers and the pay popup read it directly, so they assume a query has
     * already succeeded.
     */
    private DriveOrderInfo mDriveOrderInfo;
    /**
     * Car details parsed from the order's JSON string. It is only assigned when parsing succeeds,
     * so an empty string or bad JSON leaves the earlier value, or null, in place.
     */
    private DriveVehicleListInfo vehicleListInfo;

    /**
     * The title bar's back arrow closes the page. The right-hand text opens the rental rule page
     * in the in-app web view.
     */
    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJumpUtil.goWebUrl(DriveOrderInfoActivity.this, getString(R.string.wm_drive_rule_explain), H5Config.H5_DRIVE_RULE, "useCarRule", false, false);
            }
        });
    }

    /**
     * Binds the views and wires the two ways to re-query: the error layout's retry button and the
     * swipe-to-refresh gesture.
     */
    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.showContent();
        // Retry switches the layout to its loading state first. queryOrderInfo then switches it to
        // content or error when the request ends.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                queryOrderInfo(mOrderId);
            }
        });

        layoutRefresh = findViewById(R.id.layout_refresh);
        layoutRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.getngo_212121));
        // Pull-to-refresh re-runs the same query; both of its callbacks clear the refreshing
        // indicator.
        layoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryOrderInfo(mOrderId);
            }
        });

        tvOrderTip = findViewById(R.id.tv_order_tip);
        llOrderStatus = findViewById(R.id.ll_order_status);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderInformation = findViewById(R.id.tv_order_information);
        ivCar = findViewById(R.id.iv_car);
        ivTakeNavigate = findViewById(R.id.iv_take_navigate);
        ivReturnNavigate = findViewById(R.id.iv_return_navigate);
        // Both navigation icons go through onClick, which chooses the pick-up or return
        // coordinates by view id.
        ivTakeNavigate.setOnClickListener(this);
        ivReturnNavigate.setOnClickListener(this);
        tvCarModle = findViewById(R.id.tv_car_modle);
        tvCarGear = findViewById(R.id.tv_car_gear);
        tvCarSeat = findViewById(R.id.tv_car_seat);
        tvCarDisplacement = findViewById(R.id.tv_car_displacement);
        tvCarTips = findViewById(R.id.tv_car_tips);
        tvCarColor = findViewById(R.id.tv_car_color);

        tvPickUpTime = findViewById(R.id.tv_pickup_time);
        tvPickUpBranch = findViewById(R.id.tv_pickup_branch);
        tvPickUpCity = findViewById(R.id.tv_pickup_city);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvRetrunBranch = findViewById(R.id.tv_return_branch);
        tvReturnCity = findViewById(R.id.tv_return_city);
        tvUseCarTime = findViewById(R.id.tv_use_car_time);

        tvActualReturnTime = findViewById(R.id.tv_actual_return_time);
        tvUseOvertime = findViewById(R.id.tv_use_overtime);
        llActualReturnCar = findViewById(R.id.ll_actual_return_car);
        llUseOvertime = findViewById(R.id.ll_use_overtime);

        rlOvertimeCost = findViewById(R.id.rl_overtime_cost);
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvCostExplain = findViewById(R.id.tv_cost_explain);
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        tvOvertimeCost = findViewById(R.id.tv_overtime_cost);

        tvOrderNum = findViewById(R.id.tv_order_number);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvServiceTel = findViewById(R.id.tv_service_tel);
        tvPayMode = findViewById(R.id.tv_pay_mode);

        mRlOverTimeView = findViewById(R.id.rl_overtime_view);
        ivOvertimeHelp = findViewById(R.id.iv_overtime_help);
        ivOvertimeHelps = findViewById(R.id.iv_overtime_helps);
        tvOverTimePrice = findViewById(R.id.tv_overtime_price);

        rlNotPay = findViewById(R.id.rl_not_pay);
        mTvToPay = findViewById(R.id.tv_to_pay);
        mTvNoPayCancle = findViewById(R.id.btn_notpay_cancle_order);

        rlWaitPickup = findViewById(R.id.rl_wait_pickup);
        mTvCancleOrder = findViewById(R.id.tv_wait_cancle_order);

        rlOvertime = findViewById(R.id.rl_overtime);
        mTvPayPrice = findViewById(R.id.tv_pay_price);
        mTvOvertimeToPay = findViewById(R.id.tv_overtime_to_pay);

        // Every bottom-bar button and help icon shares the activity as its listener, and onClick
        // dispatches on the view id.
        mTvToPay.setOnClickListener(this);
        mTvNoPayCancle.setOnClickListener(this);
        mTvCancleOrder.setOnClickListener(this);
        mTvOvertimeToPay.setOnClickListener(this);
        ivOvertimeHelp.setOnClickListener(this);
        ivOvertimeHelps.setOnClickListener(this);

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_driver_info;
    }

    /**
     * A missing "orderId" extra leaves mOrderId null, and that null is what every later query and
     * cancel call passes on.
     */
    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
        LogUtil.z("mOrderId:" + mOrderId);
    }

    /**
     * Starts the first detail query; the whole page stays blank until its onNext fills it.
     */
    @Override
    protected void httpGetData() {
        queryOrderInfo(mOrderId);
    }

    /**
     * Reacts to an OrderCancelEvent by sending the cancel request straight away, with no
     * confirmation dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelResult(OrderCancelEvent event) {
        httpCancelDriveOrder();
    }


    /**
     * Both push events just re-query the order, so the page shows whatever status the server now
     * reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event) {
        queryOrderInfo(mOrderId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushRSAuthOrderEvent(PushRSAuthOrderEvent event) {
        queryOrderInfo(mOrderId);
    }

    /**
     * Two overloads share this name, and EventBus tells them apart by their parameter types. Only
     * events whose order type is "12" trigger a query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateDriveOrderEvent event) {
        if ("12".equals(event.getOrderType())) {
            queryOrderInfo(mOrderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        // Any open payment popup is dismissed first, because the fresh status may no longer need
        // payment.
        if ("12".equals(event.getOrderType())) {
            closePayPop();
            queryOrderInfo(mOrderId);
        }
    }

    /**
     * Redraws the whole page from mDriveOrderInfo. Returning early on null lets it be called
     * before any data exists.
     */
    private void refreshUI() {
        if (mDriveOrderInfo == null) return;
        // Parsing errors are swallowed on purpose: the page still shows order data without car
        // details.
        try {
            if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getVehicleInfo()))
                vehicleListInfo = JSON.parseObject(mDriveOrderInfo.getOrderInfo().getVehicleInfo(), DriveVehicleListInfo.class);
        } catch (Exception ignored) {
        }
        // The car JSON must be parsed before refreshCarInfoUI reads vehicleListInfo. The other
        // three refresh steps do not depend on one another.
        refreshTopUI();
        refreshCarInfoUI();
        refreshOrderInfoUI();
        refreshBottomUI();
    }

    /**
     * Sets the status label and header line and starts the countdown that matches the status.
     */
    private void refreshTopUI() {
        // Clearing every pending tick and zeroing countTime first keeps repeated queries from
        // stacking countdown chains; two chains would each subtract 1000 per second.
        if (mHandler != null) {
            mHandler.removeMessages(REFUSH_ORDER_PAY_TIME);
            mHandler.removeMessages(REFUSH_ORDER_TAKE_TIME);
            mHandler.removeMessages(REFUSH_ORDER_RETURN_TIME);
            countTime = 0;
        }
        // The tip row is hidden by default and re-shown only for statuses "1" and "2".
        findViewById(R.id.ll_order_tip).setVisibility(View.GONE);
        // A status outside the cases below changes neither label, and no countdown is started for
        // it.
        switch (mDriveOrderInfo.getOrderInfo().getStatus()) {
            case "0": //待支付
                tvOrderStatus.setText("等待支付");
                // Logs the deadline and the current time. The countdown set next is orderTime +
                // 900000 ms (15 minutes) minus the response's currentTime. For example, an order
                // at 1,000,000 with a current time of 1,300,000 leaves 600,000 ms, about 600
                // ticks. Using the server's currentTime keeps the device clock out of the result.
                LogUtil.m(Long.parseLong(mDriveOrderInfo.getOrderInfo().getOrderTime()) + 900000L + "  -  "
                        + mDriveOrderInfo.getOrderInfo().getCurrentTime());
                // 下单后15分钟内未支付自动取消
                countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getOrderTime()) + 900000L - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                // The first message is sent with no delay, so the text appears at once; later
                // ticks follow at one-second intervals.
                mHandler.sendEmptyMessage(REFUSH_ORDER_PAY_TIME);
                break;
            case "1"://待取车
                tvOrderStatus.setText("等待取车");
                findViewById(R.id.ll_order_tip).setVisibility(View.VISIBLE);
                tvOrderTip.setText(DataUtil.getConfigInfo().getTgTipOne());
                // Waiting for pick-up counts toward planPickTime. The handler shows overdue text
                // once it passes.
                countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanPickTime()) - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_TAKE_TIME);
                break;
            case "2"://进行中
                tvOrderStatus.setText("订单进行中");
                findViewById(R.id.ll_order_tip).setVisibility(View.VISIBLE);
                tvOrderTip.setText(DataUtil.getConfigInfo().getTgTipTwo());
                // An order in progress counts toward planReturnTime in the same way.
                countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanReturnTime()) - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;
            // Finished and cancelled statuses run no countdown and show the server's top hint text
            // instead.
            case "3": //已完成
            case "6":
                tvOrderStatus.setText("订单已完成");
                tvOrderInformation.setText(mDriveOrderInfo.getOrderInfo().getTopHints());
                break;
            case "4": //已取消
            case "5":
                tvOrderStatus.setText("订单已取消");
                tvOrderInformation.setText(mDriveOrderInfo.getOrderInfo().getTopHints());
                break;
            // Status "7" shares the return countdown with "2" and takes its tip text from the
            // order's top prompt, not from the config.
            case "7": //进行中
                tvOrderStatus.setText("订单进行中");
                tvOrderTip.setText(mDriveOrderInfo.getOrderInfo().getTopPrompt());
                countTime = Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanReturnTime()) - mDriveOrderInfo.getOrderInfo().getCurrentTime();
                mHandler.sendEmptyMessage(REFUSH_ORDER_RETURN_TIME);
                break;
            // Overtime payment needed: the header states the actual return time and the overtime
            // duration, both supplied by the server.
            case "8": //支付超时费用
                tvOrderStatus.setText("需支付超时费用");
                tvOrderInformation.setText(String.format("您的实际还车时间为%s，已超时还车%s", DateUtils.formatTimes6(mDriveOrderInfo.getOrderInfo().getReturnTime()), mDriveOrderInfo.getOrderInfo().getOverTimes()));
                break;
        }
    }

    /**
     * Fills the car card, the pick-up and return branches and times, and the navigation icons.
     */
    private void refreshCarInfoUI() {
        if (vehicleListInfo != null) {
            if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg()))
                GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
            // Model and series are joined with no separator.
            tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
            tvCarGear.setText(vehicleListInfo.getGear());
            tvCarSeat.setText(vehicleListInfo.getSeat());
            tvCarDisplacement.setText(vehicleListInfo.getVolume());
            // With a plate number, the tip shows it on the plate background next to the car
            // colour.
            if (!TextUtils.isEmpty(vehicleListInfo.getVno())) {
                tvCarTips.setText(vehicleListInfo.getVno());
                tvCarColor.setText(vehicleListInfo.getColor());
                tvCarColor.setVisibility(View.VISIBLE);
                tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_212121));
                tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_order_have_vchno_bg));
                tvCarTips.setVisibility(View.VISIBLE);
            } else {
                tvCarColor.setVisibility(View.GONE);
                // With no plate yet, the tip is hidden for statuses "0", "4", "5" and "6". Every
                // other status shows the orange "car being prepared" badge.
                if ("4".equals(mDriveOrderInfo.getOrderInfo().getStatus()) || "0".equals(mDriveOrderInfo.getOrderInfo().getStatus()) || "6".equals(mDriveOrderInfo.getOrderInfo().getStatus()) || "5".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
                    tvCarTips.setVisibility(View.GONE);
                } else {
                    tvCarTips.setText("车辆准备中...");
                    tvCarTips.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ffffff));
                    tvCarTips.setBackgroundColor(ContextCompat.getColor(mContext, R.color.getngo_f5a623));
                    tvCarTips.setVisibility(View.VISIBLE);
                }
            }
        }
        // Branch names come from the order; city names come from the separate branch model.
        tvPickUpTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getPlanPickTime()));
        tvPickUpBranch.setText(mDriveOrderInfo.getOrderInfo().getPickBranch());
        tvPickUpCity.setText(mDriveOrderInfo.getOrderBranchModel().getFromCityName());
        tvReturnCity.setText(mDriveOrderInfo.getOrderBranchModel().getToCityName());
        tvReturnTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getPlanReturnTime()));
        tvRetrunBranch.setText(mDriveOrderInfo.getOrderInfo().getReturnBranch());
        tvUseCarTime.setText("共计72小时");
        tvPickUpTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getPlanPickTime()));
        // Only finished orders (status "3") update the actual-return and overtime rows. They are
        // shown when the return time is later than the planned one, e.g. planned 1,000 and
        // returned 4,600 gives 3,600 > 0. Other statuses leave the rows as they were.
        if ("3".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getReturnTime()) && !TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getPlanReturnTime())
                    && (Long.parseLong(mDriveOrderInfo.getOrderInfo().getReturnTime()) - Long.parseLong(mDriveOrderInfo.getOrderInfo().getPlanReturnTime())) > 0) {
                tvActualReturnTime.setText(DateUtils.formatOrderTime(mDriveOrderInfo.getOrderInfo().getReturnTime()));
                tvUseOvertime.setText(mDriveOrderInfo.getOrderInfo().getOverTimes());
                llActualReturnCar.setVisibility(View.VISIBLE);
                llUseOvertime.setVisibility(View.VISIBLE);
            } else {
                llActualReturnCar.setVisibility(View.GONE);
                llUseOvertime.setVisibility(View.GONE);
            }
        }
        // The pick-up navigation icon is visible only while waiting for pick-up, and the return
        // icon only in statuses "2" and "7".
        ivTakeNavigate.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("1") ? View.VISIBLE : View.INVISIBLE);
        ivReturnNavigate.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("2") || mDriveOrderInfo.getOrderInfo().getStatus().equals("7") ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Fills the fee lines, coupon, total, order number, time, service phone and payment method.
     */
    private void refreshOrderInfoUI() {
        // Two fixed decimals; for example, 199.5 is shown as "199.50".
        DecimalFormat from = new DecimalFormat("0.00");
        JsonArray walletDetail = null;
        // The fee details are a Gson object; key "0" holds an array whose element 0 is the rent
        // amount and element 1 is the rent duration text. Without that key the rent lines keep
        // their previous text.
        if (mDriveOrderInfo.getFeeDetails().has("0"))
            walletDetail = mDriveOrderInfo.getFeeDetails().getAsJsonArray("0");
        if (walletDetail != null) {
            tvRentCost.setText(String.format("%s元", from.format(walletDetail.get(0).getAsDouble())));
            tvRentTime.setText(String.format("%s", walletDetail.get(1).getAsString()));
        }


        // The overtime cost row appears only for finished orders whose first overtime-detail value
        // is non-zero.
        if ("3".equals(mDriveOrderInfo.getOrderInfo().getStatus()) && (mDriveOrderInfo.getOvertimeDetail() != null && mDriveOrderInfo.getOvertimeDetail().get(0).getAsFloat() != 0)) {
            tvOvertimeCost.setText(String.format(getString(R.string.wm_yuan_float), mDriveOrderInfo.getOvertimeDetail().get(0).getAsFloat()));
            tvOvertimeCost.setText(mDriveOrderInfo.getOrderInfo().getBalanceAmount() + "元");
            tvOvertimeCost.setVisibility(View.VISIBLE);
            rlOvertimeCost.setVisibility(View.VISIBLE);
        } else {
            tvOvertimeCost.setVisibility(View.GONE);
            rlOvertimeCost.setVisibility(View.GONE);
        }

        // A non-empty coupon id string shows the reduction line, built from the derate amount
        // through the minus-yuan format.
        if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getCouponIds())) {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mDriveOrderInfo.getOrderInfo().getDerateAmount()));
            if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getCouponType())) {
                // Coupon type "4" adds the coupon's discount text after a space.
                if ("4".equals(mDriveOrderInfo.getOrderInfo().getCouponType())) {
                    sb.append(" ");
                    sb.append(mDriveOrderInfo.getOrderInfo().getCouponsDiscount());
                }
            }
            tvCouponCount.setText(sb);
        } else {
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }
        // The total label and amount depend on status. Unpaid orders show the waiting amount to
        // pay, and cancelled or "6" orders show the paid amount, labelled as actually paid when a
        // pay method exists.
        if ("0".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            tvCostExplain.setText("需支付");
            tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo().getWaitAmount()));
        } else {
            if ("4".equals(mDriveOrderInfo.getOrderInfo().getStatus()) || "5".equals(mDriveOrderInfo.getOrderInfo().getStatus())
                    || "6".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
                if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getPayMethod())) {
                    tvCostExplain.setText("实付费用");
                } else {
                    tvCostExplain.setText("总费用");
                }
                tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo().getPaidAmount()));
            } else if ("3".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
                tvCostExplain.setText("实付费用");
                tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo().getPaidAmount()));
            } else {
                // All other statuses, such as waiting, in progress and overtime, show the actual
                // amount as already paid.
                tvCostExplain.setText("已支付");
                tvTotalCost.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo().getActualAmount()));
            }
        }
        tvOrderNum.setText(mDriveOrderInfo.getOrderInfo().getCode());
        tvOrderTime.setText(DateUtils.formatOrderDate(mDriveOrderInfo.getOrderInfo().getOrderTime()));
        tvServiceTel.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        // The listener is set again on every refresh, and each call replaces the previous one, so
        // repeated queries do not pile up handlers.
        findViewById(R.id.tv_service_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
        // The pay method row is shown only when the order records a pay method, translated to
        // display text by AppUtils.
        if (!TextUtils.isEmpty(mDriveOrderInfo.getOrderInfo().getPayMethod())) {
            tvPayMode.setText(AppUtils.getPayMode(mDriveOrderInfo.getOrderInfo().getPayMethod()));
            findViewById(R.id.rl_pay_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_pay_type).setVisibility(View.GONE);
        }


        // The overtime price is read from the first overtime-detail element only when the status
        // is "8", the same check refreshBottomUI uses for its pay bar.
        mRlOverTimeView.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("8") ? View.VISIBLE : View.GONE);
        if (mDriveOrderInfo.getOrderInfo().getStatus().equals("8")) {
            //未支付且超时  显示超时费用
            tvOverTimePrice.setText(String.format(getString(R.string.wm_yuan_float), mDriveOrderInfo.getOvertimeDetail().get(0).getAsFloat()));
        }

    }

    /**
     * Shows the bottom bar that matches the status. In status "8" the bar's price is the waiting
     * amount, the same value the pay button charges.
     */
    private void refreshBottomUI() {
        rlNotPay.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("0") ? View.VISIBLE : View.GONE);
        rlWaitPickup.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("1") ? View.VISIBLE : View.GONE);
        rlOvertime.setVisibility(mDriveOrderInfo.getOrderInfo().getStatus().equals("8") ? View.VISIBLE : View.GONE);
        if (mDriveOrderInfo.getOrderInfo().getStatus().equals("8")) {
            mTvPayPrice.setText(String.format(getString(R.string.wm_yuan_string), mDriveOrderInfo.getOrderInfo().getWaitAmount()));
        }

    }

    /**
     * Central click dispatcher for the buttons and icons bound in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both pay buttons charge the order's current waiting amount. They start with a
            // balance lookup, not with payment.
            case R.id.tv_to_pay://支付
                httpGetAccountAmountByUser(mDriveOrderInfo.getOrderInfo().getWaitAmount());
                break;
            case R.id.tv_overtime_to_pay:
                httpGetAccountAmountByUser(mDriveOrderInfo.getOrderInfo().getWaitAmount());
                break;
            // Both cancel buttons share one flow; showCancleOrderDialog branches on status.
            case R.id.btn_notpay_cancle_order://未支付取消订单
            case R.id.tv_wait_cancle_order://待取车取消订单
                showCancleOrderDialog();
                break;
            // Help icons show the overtime rule text taken from the app config in a common popup.
            case R.id.iv_overtime_help:
            case R.id.iv_overtime_helps:
                WMCommonDialogUtil.showPopupWindow(this, initRuleView(DataUtil.getConfigInfo().getTgOutTimeDes()), getString(R.string.travel_overtime_price)).show();
                break;
            // Return navigation passes mode "0" and the destination branch's Gaode coordinates;
            // pick-up passes mode "2" and the origin branch's Gaode coordinates.
            case R.id.iv_return_navigate:
                showNaviWindow(v, "0", mDriveOrderInfo.getOrderBranchModel().getFromLat(), mDriveOrderInfo.getOrderBranchModel().getFromLng(), new WmLngLatInfo(mDriveOrderInfo.getOrderBranchModel().getToLnglatGD()));
                break;
            case R.id.iv_take_navigate:
                showNaviWindow(v, "2", mDriveOrderInfo.getOrderBranchModel().getFromLat(), mDriveOrderInfo.getOrderBranchModel().getFromLng(), new WmLngLatInfo(mDriveOrderInfo.getOrderBranchModel().getFromLnglatGD()));
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the rule layout without a parent and sets the text as plain text. With empty input
     * the layout's own text stays.
     */
    private View initRuleView(String htmlString) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(htmlString)) {
            TextView tvRule = view.findViewById(R.id.tv_content);
            tvRule.setText(htmlString);
        }
        return view;
    }

    /**
     * Opens the map-app chooser. Baidu and Tencent get the lat/lon strings passed back by the
     * chooser, while Gaode gets the separate Gaode coordinate object.
     */
    private void showNaviWindow(View v, final String mode, String lat, String lon, final WmLngLatInfo gdLatLng) {
        if (mDriveOrderInfo.getOrderBranchModel() == null) {
            showToast(R.string.server_date_error);
            return;
        }
        // The chosen button decides which map app receives the route; the mode string is forwarded
        // unchanged.
        NaviUtils.showNaviWindow(this, v, lat, lon, new WMNaviPopupWindow.OnNaviClickListener() {
            @Override
            public void onNaviClickListener(View v, String lat, String lon) {
                switch (v.getId()) {
                    case R.id.btn_baidu:
                        NaviUtils.goToBaiduMap(DriveOrderInfoActivity.this, lat, lon, mode);
                        break;
                    case R.id.btn_gaode:
                        NaviUtils.goToGaoDeMapWithGaodeCoordinate(DriveOrderInfoActivity.this, gdLatLng.getLongitude(), gdLatLng.getLantitude(), mode);
                        break;
                    case R.id.btn_tencent:
                        NaviUtils.goToTencentMap(DriveOrderInfoActivity.this, lat, lon, mode);
                        break;
                    // Tapping the car location area also opens Gaode, with the same coordinates as
                    // the Gaode button.
                    case R.id.rl_car_location:
                        NaviUtils.goToGaoDeMapWithGaodeCoordinate(DriveOrderInfoActivity.this, gdLatLng.getLongitude(), gdLatLng.getLantitude(), mode);
                        break;
                }
            }
        });
    }

    /**
     * Payment popup state, rebuilt on each showPayWindow call. closePayPop checks for null because
     * a popup may never have been created.
     */
    private PopupWindow pop;
    private LinearLayout popLayout;
    private ImageView balanceIv, wechatIv, alipayIv;
    private TextView balanceTv, payMoneyTv;
    /**
     * Selection icons indexed by payment position: 0 balance, 1 WeChat, 2 Alipay. clickPay relies
     * on this order.
     */
    private ImageView[] imgs;

    /**
     * Shows a progress dialog and asks the server for the current user's wallet balance against
     * payMoney. Only after that answer arrives is the popup built, so it can show whether the
     * balance covers the amount.
     */
    private void httpGetAccountAmountByUser(final String payMoney) {
        showDialog();
        //查询钱包余额
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(final AccountAmountInfo data) {
                        // The progress dialog is closed before the popup opens, so the two never
                        // overlap.
                        closeDialog();
                        showPayWindow(data, payMoney);
                    }
                }));
    }

    /**
     * Each call is for its own amount and balance (the rent, later an overtime fee), so the window
     * is built anew, with no pay method chosen yet.
     */
    private void showPayWindow(final AccountAmountInfo accountAmountInfo, String payMoney) {
        // Dropping the old popup makes the block below build a fresh view bound to this call's
        // amount and balance.
        pop = null;
        // Resetting the selection to -1 matters because clickPay ignores a position equal to the
        // current one. Without the reset, a popup reopened with the same default would keep the
        // previous popup's icons.
        currentPayPos = -1;
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = view.findViewById(R.id.ll_popup);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background drawable together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            LinearLayout parent = view.findViewById(R.id.parent);
            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);
            // Array order must match the position numbers clickPay receives.
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};
            payMoneyTv.setText(String.format("%s元", payMoney));
            // A balance of zero hides the balance row entirely and preselects position 1.
            if (Float.valueOf(accountAmountInfo.totalAmount) == 0) {
                //点击微信支付
                clickPay(1);
                //余额布局
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            } else {
                // Type "1" lets the balance pay, so it is preselected. Any other type shows the
                // grey not-enough text and preselects position 1, while the balance row stays
                // visible.
                if ("1".equals(accountAmountInfo.type)) {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                    clickPay(0);
                } else {
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                    //点击微信支付
                    clickPay(1);
                }
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
            }
            // Dismissing also clears the slide-in animation so it does not linger on the reused
            // layout.
            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });

            // The balance row can only be selected when type is "1"; otherwise it shows a toast
            // and the selection is unchanged.
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(accountAmountInfo.type)) {
                        clickPay(0);
                    } else {
                        showToast("余额不足，请选择其他支付方式");
                    }
                }
            });
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(1);
                }
            });
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(2);
                }
            });
            // Payment is handed to the base class's goPay with order type "12" and the order code.
            // The chosen method is the one recorded in currentPayPos.
            parent.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPay("12", mDriveOrderInfo.getOrderInfo().getCode());
                }
            });
            // Tapping the dimmed area above the sheet closes it, just like the close icon.
            parent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    popLayout.clearAnimation();
                }
            });
        }
        //显示窗口
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        // The popup is anchored to the bottom of the window that llOrderStatus belongs to; the
        // view itself only supplies the window.
        pop.showAtLocation(llOrderStatus, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Safe to call whether or not a popup exists or is showing; it is used after payment success
     * and on order-tip events.
     */
    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (popLayout != null) popLayout.clearAnimation();
    }

    /**
     * Repeating the current position does nothing. Otherwise it records the position and swaps the
     * icons, e.g. pos 2 turns Alipay's icon to pressed and the other two to normal.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) return;
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    //查询订单详情
    private void queryOrderInfo(String orderId) {
        // Fetches the order and either redraws the page or shows the error layout. All refresh
        // paths end here, so this method is what keeps the countdown, bars and popups in step with
        // the server.
        addSubscribe(DriveApi.getInstance().queryDriveOrderInfo(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<DriveOrderInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        layoutRefresh.setRefreshing(false);
                        // Without a network connection it shows a fixed no-network message;
                        // otherwise it shows the server's error text. Either way the retry button
                        // can re-query.
                        if (!AppUtils.isNetworkConnected(DriveOrderInfoActivity.this)) {
                            showToast(R.string.http_no_net_tip);
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.setErrorText(throwable.getMessage());
                        }
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(DriveOrderInfo data) {
                        closeDialog();
                        layoutRefresh.setRefreshing(false);
                        // The response replaces the stored order before refreshUI reads it, and
                        // the content is shown only after the redraw.
                        mDriveOrderInfo = data;
                        refreshUI();
                        loadingLayout.showContent();
                    }
                }));
    }

    /**
     * Unpaid orders confirm and cancel on this page. Every other status first asks the server for
     * cancellation terms and continues on the separate cancel page.
     */
    private void showCancleOrderDialog() {
        if (!"0".equals(mDriveOrderInfo.getOrderInfo().getStatus())) {
            getCancelOrderTips();
            return;
        }
        // The confirmation text includes the order's cancel count. Confirming sends the cancel
        // request directly.
        CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_order_cancel),
                String.format(getString(R.string.wm_cancel_hint), mDriveOrderInfo.getOrderInfo().getCancelNum()),
                getString(R.string.wm_confirm), getString(R.string.wm_click_wrong), new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        httpCancelDriveOrder();
                    }
                }, new View.OnClickListener() {
                    // The second button needs no action of its own.
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Asks the server for cancellation terms. On success it opens the cancel page with the order
     * id and a "cancelNum" flag.
     */
    private void getCancelOrderTips() {
        showDialog();
        // This call does not use handleResult, so onNext receives the raw Result and checks its
        // status itself.
        addSubscribe(DriveApi.getInstance().cancelOrderPoint(mOrderId).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        if ("10000".equals(data.getStatus())) {
                            closeDialog();
                            Bundle bundle = new Bundle();
                            // The flag is "1" when the returned number is above zero and "0"
                            // otherwise; for example, 2.0 gives "1" and 0.0 gives "0". Any status
                            // other than "10000" only closes the dialog.
                            bundle.putString("orderId", mDriveOrderInfo.getOrderInfo().getId());
                            //免费取消次数
                            bundle.putString("cancelNum", (double) data.getData() > 0 ? "1" : "0");
                            PageJumpUtil.goActivity("/drive/DriveOrderCancelActivity", bundle);
                        }
                    }
                }));
    }

    //取消订单接口
    private void httpCancelDriveOrder() {
        // Sends the cancel request. The server's message is toasted whatever the outcome, and only
        // status "10000" triggers the follow-up steps.
        showDialog();
        addSubscribe(DriveApi.getInstance().cancelDriveOrder(mOrderId).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result data) {
                        closeDialog();
                        showToast(data.getMsg());
                        if ("10000".equals(data.getStatus())) {
                            // On success it tells listeners about order type "12", reloads this
                            // page and posts a list update carrying the order id.
                            EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
                            queryOrderInfo(mOrderId);
                            sendUpdateOrderListEvent();
                        }
                    }
                }));
    }

    /**
     * Carries the order id and type "12" so listeners can pick out which order changed.
     */
    private void sendUpdateOrderListEvent() {
        UpdateOrderListEvent event = new UpdateOrderListEvent();
        event.orderId = mOrderId;
        event.orderType = "12";
        EventBus.getDefault().post(event);
    }

    /**
     * Base-class callback after a payment succeeds. It closes the popup, re-queries the new status
     * and posts the tip and payment events with this order's id and type "12".
     */
    @Override
    protected void payResultSuccess(String payType) {
        closePayPop();
        queryOrderInfo(mOrderId);
        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
        EventBus.getDefault().post(new PaySuccessEvent(mOrderId, "12"));
    }

    /**
     * A failed payment only shows the error. The popup stays open, so another method can be tried.
     */
    @Override
    protected void payResultFail(int errCode, String errMsg) {
        showToast(errMsg);
    }
}
