/*
 * Shows the cost summary of a finished share order. initVariable reads the order id and whether
 * the screen was opened from the order list. httpGetData fetches the order, parses its embedded
 * vehicle JSON and fills the views through refreshUI, while a LoadingLayout switches between
 * loading, error-with-retry and content. Leaving the screen does not finish it: it routes to the
 * order list or the main screen with FLAG_ACTIVITY_CLEAR_TOP, based on where it was opened from.
 */
package com.wm.share.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.share.api.ShareApi;

import ezy.ui.layout.LoadingLayout;

@Route(path = "/share/PayResultActivity")
public class PayResultActivity extends BaseNewActivity implements View.OnClickListener {

    public static final String INTENT_ORDER_ID = "orderId";
    public static final String INTENT_IS_ORDER_LIST = "isOrderList";
    private String orderId;
    private boolean isFromOrderList;
    private LoadingLayout mLoading;
    private ImageView mIvCar;
    private TextView mTvCarModle;
    private TextView mTvRentCost;

    private TextView mTvTravelMileage;
    private TextView mTvTravelTime;
    private TextView mTvRentTime;
    private TextView mTvCarTips;
    private TextView mTvCouponCount;
    private TextView mTvDeductibleCost;
    private TextView mTvTotalCost;
    private ShareOrderInfo orderInfo;
    private AuthVehicleListInfo vehicleListInfo;
    private RelativeLayout mRlCoupon;
    private RelativeLayout mLlDeductibleCost;
    /**
     * Ad slot id passed to CommonAdView when the views are built.
     */
    private String mNotificationAdId = "25";


    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("6006");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("6006");
    }

    @Override
    protected void initVariable() {
        orderId = getIntent().getStringExtra(INTENT_ORDER_ID);
        isFromOrderList = getIntent().getBooleanExtra(INTENT_IS_ORDER_LIST, false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_pay_result;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // From the order list, the title bar shows a back icon wired to this screen. Otherwise it
        // has no back icon and shows a home button instead. Both end in onClick and then
        // onBackPressed.
        titleBar.init(isFromOrderList ? R.drawable.common_selector_icon_back_pressed : null, null);
        titleBar.setTitle(getString(R.string.wm_pay_detail));
        titleBar.setOnClickLeftListener(isFromOrderList ? this : null);
        titleBar.setBackHomeOnClick(!isFromOrderList ? this : null);
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        mLoading = findViewById(R.id.loading);
        // Retry switches back to the loading state and fetches the order again.
        mLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoading.showLoading();
                httpGetData();
            }
        });
        mIvCar = (ImageView) findViewById(R.id.iv_car);
        mTvCarModle = (TextView) findViewById(R.id.tv_car_modle);
        mTvCarTips = (TextView) findViewById(R.id.tv_car_tips);
        mTvTravelTime = (TextView) findViewById(R.id.tv_travel_time);
        mTvTravelMileage = (TextView) findViewById(R.id.tv_travel_mileage);
        mTvRentCost = (TextView) findViewById(R.id.tv_rent_cost);
        mTvRentTime = (TextView) findViewById(R.id.tv_rent_time);
        mRlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        mTvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        mLlDeductibleCost = (RelativeLayout) findViewById(R.id.ll_deductible_cost);
        mTvDeductibleCost = (TextView) findViewById(R.id.tv_deductible_cost);
        mTvTotalCost = (TextView) findViewById(R.id.tv_total_cost);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Does nothing unless vehicle info was parsed, so an order with an empty vehicleInfo string
     * leaves every view as laid out. feeDetails is a JSON object with arrays under string keys. In
     * "1", index 0 is the rent cost and index 1 is the rent time. In "3", index 0 is the
     * deductible amount.
     */
    private void refreshUI() {
        if (vehicleListInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
            GlideImageLoader.loadSmallImage(this, mIvCar, vehicleListInfo.getSmallImg());
        }
        mTvCarModle.setText(vehicleListInfo.getVno());
        mTvCarTips.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
        mTvTravelTime.setText(orderInfo.getOrderDrivingTime());
        mTvTravelMileage.setText(orderInfo.getOrderMileage());
        JsonArray feeDetail1 = orderInfo.getFeeDetails().getAsJsonArray("1");
        JsonArray feeDetail3 = orderInfo.getFeeDetails().getAsJsonArray("3");
        if (feeDetail1 != null) {
            // The amount is parsed from the element's JSON text and formatted with
            // evcos_unit_yuan. A missing "1" array leaves both rent views unchanged.
            mTvRentCost.setText(String.format(getResources().getString(R.string
                            .evcos_unit_yuan),
                    Double.valueOf(feeDetail1.get(0).toString())));
            mTvRentTime.setText(feeDetail1.get(1).getAsString());
        }
        // The deductible row is shown only for a nonzero amount. Example: 0 hides the row, while
        // 12.5 is formatted and shown.
        if (feeDetail3 != null && Double.valueOf(feeDetail3.get(0).toString()) != 0) {
            mTvDeductibleCost.setText(String.format(getResources().getString(R.string
                            .evcos_unit_yuan),
                    Double.valueOf(feeDetail3.get(0).toString())));
            mLlDeductibleCost.setVisibility(View.VISIBLE);
        } else {
            mLlDeductibleCost.setVisibility(View.GONE);
        }
        // The coupon row appears only when couponIds is non-empty. Its text is the derate amount
        // in share_unit_yuan_minus format, with couponsDiscount added after a space only when
        // couponType is "4".
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponIds())) {
            mRlCoupon.setVisibility(View.VISIBLE);
            StringBuilder couponBuilder = new StringBuilder();

            couponBuilder.append(String.format(getResources().getString(R.string
                            .share_unit_yuan_minus),
                    Double.valueOf(orderInfo.getOrderInfo().getDerateAmount())));
            if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getCouponType())
                    && "4".equals(orderInfo.getOrderInfo().getCouponType())) {
                couponBuilder.append(" " + orderInfo.getOrderInfo().getCouponsDiscount());
            }
            mTvCouponCount.setText(couponBuilder);
        } else {
            mRlCoupon.setVisibility(View.GONE);
        }
        // The total comes from actualAmount, not from the fee arrays.
        mTvTotalCost.setText(String.format(getResources().getString(R.string.evcos_unit_yuan),
                Double.valueOf(orderInfo.getOrderInfo().getActualAmount())));
    }

    @Override
    protected void httpGetData() {
        httpGetShareOrderInfo();
    }

    /**
     * Fetches the order through the Flowable pipeline. On error it checks connectivity: with no
     * network it shows a toast plus the no-network text, and otherwise it shows the exception
     * message. Either way it then switches the layout to its error state with retry.
     */
    private void httpGetShareOrderInfo() {
        addSubscribe(ShareApi.getInstance().queryShareOrderInfo(orderId)
                .compose(RxUtil.rxSchedulerHelper())//对Flowable流中的所有元素进行统一的线程调度
                .compose(RxUtil.handleResult())//对结果进行预处理
                .subscribeWith(new CommonSubscriber<ShareOrderInfo>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (!AppUtils.isNetworkConnected(PayResultActivity.this)) {
                            showToast(R.string.http_no_net_tip);
                            mLoading.setErrorText(getString(R.string.http_no_net));
                        } else {
                            mLoading.setErrorText(throwable.getMessage());
                        }
                        mLoading.showError();
                    }

                    @Override
                    public void onNext(ShareOrderInfo shareOrderInfo) {
                        closeDialog();
                        orderInfo = shareOrderInfo;
                        // vehicleInfo is a JSON string inside the order, parsed with fastjson.
                        // When it is empty, the earlier vehicleListInfo value is kept.
                        if (!TextUtils.isEmpty(orderInfo.getOrderInfo().getVehicleInfo())) {
                            vehicleListInfo = JSON.parseObject(orderInfo.getOrderInfo()
                                    .getVehicleInfo(), AuthVehicleListInfo.class);
                        }
                        refreshUI();
                        mLoading.showContent();
                    }
                }));
    }

    /**
     * Every listener wired to this screen, whether back or home, leads to the same exit path.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Does not call super, so the screen is never finished here. CLEAR_TOP navigation removes it
     * when the target activity is already lower in the task stack, and event 06006002 is logged on
     * every exit.
     */
    @Override
    public void onBackPressed() {
        WMAnalyticsUtils.onEvent("06006002");
        ARouter.getInstance().build(isFromOrderList ? "/auth/OrderListActivity" :
                "/getngo/MainActivity").addFlags(Intent
                .FLAG_ACTIVITY_CLEAR_TOP).navigation();
    }
}
