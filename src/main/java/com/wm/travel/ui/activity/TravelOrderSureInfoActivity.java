/*
 * Shows a rental order confirmation screen and takes the user from pricing to payment. Order
 * parameters and the chosen vehicle come from the intent; httpGetData then asks for the server
 * price calculation and the optional service list. When the calculation arrives, the breakdown is
 * shown, the per-item float fields are filled and the best-discount query runs.
 * calOrderCurrentPrice rebuilds the displayed total from those shared fields whenever the
 * deductible switch, an optional service or a coupon event changes. Submitting creates the order,
 * queries the account balance, opens a payment popup, and on success moves to the order detail
 * page.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.component.CommonClickSpan;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.drive.entity.CalCreateDriveOrderInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.SwitchButton;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.NoScrollLinearLayoutManager;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.OptionServiceModel;
import com.wm.travel.model.TravelOrderParameterBean;
import com.wm.travel.ui.adapter.TravelOptionServiceAdapter;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description : 确认订单
 */
@Route(path = "/travel/TravelOrderSureInfoActivity")
public class TravelOrderSureInfoActivity extends BaseNewPayActivity implements WMBaseAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Switches between loading, error and content states; its retry listener reruns both data
     * requests.
     */
    private LoadingLayout loadingLayout;

    private ImageView ivCar;
    private TextView tvCarModle;
    private TextView tvCarGear;
    private TextView tvCarSeat;
    private TextView tvCarDisplacement;//排量
    private TextView tvPickDoor;
    private TextView tvReturnDoor;

    private TextView tvPickupTime;
    private TextView tvPickupBranch;
    private TextView tvReturnTime;
    private TextView tvReturnBranch;
    private TextView tvUseCarTime;

    private SwitchButton btnDeductibleService;//不计免赔服务


    private TextView tvRentCost;
    private TextView tvRentTime;
    private TextView tvDeductibleSum;
    private TextView tvDeductibleInfo;
    private TextView tvDeductiblePrice;
    private TextView tvBasicsPrice;
    private TextView tvDiffPlacePrice;
    private TextView tvNightPrice;
    private TextView tvAgreeRule;
    private TextView tvNote;
    private NestedScrollView svInfo;

    private TextView tvOrderTotalCost;
    private TextView tvCouponCount;
    private ImageView ivCouponMore;
    private RelativeLayout rvDedutibleServiceDetial;
    private RelativeLayout rlDiffPlacePrice;
    private RelativeLayout rlNightPrice;
    //参数
    private String pickTime;
    private String returnTime;
    private String fromName;
    private String toName;
    private String fromBno;
    private String toBno;
    private String mStartCityCode;  //城市编码
    private String mEndCityCode; //城市编码
    private int mTakeType; //借车方式
    private int mReturnType; //还车方式
    private String mTakeLatLng;
    private String mReturnLatLng;
    private String mTakeAddressDetail;
    private String mReturnAddressDetail;
    private String pickBranchType;
    private String returnBranchType;
    /**
     * Vehicle chosen on the previous screen; its vtno is sent with the price calculation and with
     * order creation.
     */
    AuthVehicleListInfo mVehicleListInfo;
    /**
     * Passed to the notification ad check when the view is built.
     */
    private String mNotificationAdId = "20";
    private ImageView wechatIv; //微信
    private ImageView alipayIv; //支付宝
    private ImageView balanceIv; // 余额
    private TextView payMoneyTv; //需要支付的金额
    private TextView balanceTv; //余额
    /**
     * Indexed in the same order clickPay uses: 0 is the balance row, 1 and 2 are the other two
     * payment rows.
     */
    private ImageView[] imgs;
    private PopupWindow pop;
    private LinearLayout popLayout;
    private CalCreateDriveOrderInfo mCalOrderInfo;
    /**
     * Holds the best-discount response and is later updated in place by coupon events. Its orderNo
     * is overwritten with the no-deductible total as a string, and incoming events must carry that
     * same value to be accepted.
     */
    private MaxDiscountModel couponUseEvent;
    TravelOrderParameterBean parameBean;
    private int textColor;//优惠一类颜色
    private int grayColor;
    private int redColor;
    /**
     * Filled from element 0 of the matching detail array in the calculation response; 0 until that
     * response arrives.
     */
    private float mCarRentPrice;//租车费用
    private float mIndemnityPrice;//基础保障价格
    private float mBasicsPrice;//基础价格
    private float mDiffPlacePrice;//不同站点
    private float mNightPrice;//夜间服务
    private RecyclerView rvOptionService;
    private LinearLayout llOptionService;
    private TravelOptionServiceAdapter mAdapter;
    private List<OptionServiceModel> mOptionDatas = new ArrayList<>();
    /**
     * Sum of the prices of the selected optional services, rebuilt by calOptionServicePrice.
     */
    private float mOptionServicePrice;//可选服务价格
    /**
     * Comma-joined ids of the selected optional services, for example "3,7", or empty when none is
     * selected; sent with the order and with the submit analytics event.
     */
    private String mSelectOptionServiceId;
    private String orderCode;
    private String orderId;
    /**
     * Base amount before optional services: the coupon amount when a coupon is applied, otherwise
     * the server total.
     */
    private float mOrderCurrentPrice;
    /**
     * Amount shown as the total and formatted to two decimals for the balance query and payment
     * popup.
     */
    private float mPayPrice;//总费用

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_order_sure;
    }

    @Override
    protected void initVariable() {
        // The "orderParamInfo" extra is dereferenced right away, so the screen must be started
        // with it.
        parameBean = (TravelOrderParameterBean) getIntent().getSerializableExtra("orderParamInfo");
        mVehicleListInfo = (AuthVehicleListInfo) getIntent().getSerializableExtra("vehicleListInfo");
        fromName = parameBean.fromName;
        toName = parameBean.toName;
        pickTime = parameBean.pickTime;
        returnTime = parameBean.returnTime;
        fromBno = parameBean.fromBno;
        toBno = parameBean.toBno;
        mStartCityCode = parameBean.cityCode;
        mEndCityCode = parameBean.endCityCode;
        mTakeLatLng = parameBean.takeLatLng;
        mReturnLatLng = parameBean.returnLatLng;
        mTakeAddressDetail = parameBean.takeAddressDetail;
        mReturnAddressDetail = parameBean.returnAddressDetail;
        mTakeType = parameBean.fromType;
        mReturnType = parameBean.toType;

        // Only a branch type of "2" maps to "1"; null, empty or any other value maps to "0". For
        // example "2" → "1" and "1" → "0". The mapped values are sent as-is to order creation.
        pickBranchType = !TextUtils.isEmpty(parameBean.pickBranchType) && parameBean.pickBranchType.equals("2") ? "1" : "0";
        returnBranchType = !TextUtils.isEmpty(parameBean.returnBranchType) && parameBean.returnBranchType.equals("2") ? "1" : "0";
        textColor = ContextCompat.getColor(mContext, R.color.getngo_212121);
        grayColor = ContextCompat.getColor(mContext, R.color.getngo_9e9e9e);
        redColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
    }

    @Override
    protected void initTitle() {
        // Back finishes the screen; the right-side text opens the usage rule web page.
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_confirm_order));
        titleBar.setOnClickLeftListener(v -> {
            finish();
        });
        titleBar.setRightText(getString(R.string.wm_rule_explain), v -> {
            PageJumpUtil.goWebUrl(this, getString(R.string.wm_travel_rule_explain), H5Config.H5_TRAVEL_RULE_URL, "useCarRule", true);
        });
    }

    @Override
    protected void onResume() {
        // Hides the soft keyboard and logs page entry before the base class resumes.
        KeyBoardUtils.hideKeyBoard(this);
        WMAnalyticsUtils.onPageInEvent("4004");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("4004");
    }

    @Override
    protected void initView() {
        // Checks for a notification ad under mNotificationAdId before the views are wired.
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });

        ivCar = findViewById(R.id.iv_car);
        tvCarModle = findViewById(R.id.tv_car_modle);
        tvCarGear = findViewById(R.id.tv_car_gear);
        tvCarSeat = findViewById(R.id.tv_car_seat);
        tvCarDisplacement = findViewById(R.id.tv_car_displacement);
        tvPickDoor = findViewById(R.id.tv_pickup_door);
        tvReturnDoor = findViewById(R.id.tv_return_door);
        tvPickupTime = findViewById(R.id.tv_pickup_time);
        tvPickupBranch = findViewById(R.id.tv_pickup_branch);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvReturnBranch = findViewById(R.id.tv_return_branch);
        tvUseCarTime = findViewById(R.id.tv_use_car_time);
        btnDeductibleService = findViewById(R.id.btn_deductible_service);
        rvDedutibleServiceDetial = findViewById(R.id.rv_deductible_service);
        // Toggling the deductible switch shows or hides its detail row and recalculates the total,
        // because calOrderCurrentPrice includes or excludes the deductible price by the switch
        // state.
        btnDeductibleService.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rvDedutibleServiceDetial.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            calOrderCurrentPrice();
        });
        tvRentCost = findViewById(R.id.tv_rent_cost);
        tvRentTime = findViewById(R.id.tv_rent_time);
        tvDeductibleSum = findViewById(R.id.tv_deductible_sum);
        tvDeductiblePrice = findViewById(R.id.tv_deductible_price);
        tvBasicsPrice = findViewById(R.id.tv_basis_price);
        tvDiffPlacePrice = findViewById(R.id.tv_place_price);
        tvNightPrice = findViewById(R.id.tv_night_price);
        tvDeductibleInfo = findViewById(R.id.tv_deductible_info);
        rlDiffPlacePrice = findViewById(R.id.rl_place);
        rlNightPrice = findViewById(R.id.rl_night);
        tvNote = findViewById(R.id.tv_note);
        tvAgreeRule = findViewById(R.id.tv_agree_rule);
        svInfo = findViewById(R.id.sv_info);
        llOptionService = findViewById(R.id.ll_option_service);
        rvOptionService = findViewById(R.id.rv_option_service);
        // Scrolling is turned off so the options list lays out inside the outer NestedScrollView.
        NoScrollLinearLayoutManager servieceListManager = new NoScrollLinearLayoutManager(this);
        servieceListManager.setScrollEnabled(false);
        rvOptionService.setLayoutManager(servieceListManager);
        mAdapter = new TravelOptionServiceAdapter(mOptionDatas);
        rvOptionService.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        tvOrderTotalCost = findViewById(R.id.tv_order_total_cost);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        ivCouponMore = findViewById(R.id.iv_coupon_more);
        findViewById(R.id.rl_coupon).setOnClickListener(this);

        findViewById(R.id.tv_submit_order).setOnClickListener(this);
        findViewById(R.id.iv_time_help).setOnClickListener(this);
        findViewById(R.id.iv_basis_help).setOnClickListener(this);
        findViewById(R.id.iv_place_help).setOnClickListener(this);
        findViewById(R.id.iv_deductible_help).setOnClickListener(this);
        findViewById(R.id.iv_night_help).setOnClickListener(this);
        //用车规则
        String rentRuleText = getString(R.string.travel_rent_rule);
        SpannableString spannableString = new SpannableString(rentRuleText);
        // Each span is found by its bracketed marker in the string resource; the marker, including
        // both brackets, is 6 characters long, hence +6. If a marker were missing, indexOf would
        // return -1 and setSpan would throw, so the resources must contain these exact markers.
        spannableString.setSpan(new CommonClickSpan(getResources().getColor(R.color.getngo_40a9ff), v -> {
            PageJumpUtil.goWebUrl(TravelOrderSureInfoActivity.this, "会员协议", H5Config.H5_TRAVEL_USER_RULE_URL, "memberRule", false);

        }), rentRuleText.indexOf("《会员协议》"), rentRuleText.indexOf("《会员协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new CommonClickSpan(getResources().getColor(R.color.getngo_40a9ff), v -> {
            PageJumpUtil.goWebUrl(TravelOrderSureInfoActivity.this, "用车规则", H5Config.H5_TRAVEL_RULE_URL, "useCarRule", false);

        }), rentRuleText.indexOf("《用车规则》"), rentRuleText.indexOf("《用车规则》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote.setText(spannableString);
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());
        //租车须知
        String agreeRuleText = getString(R.string.travel_sure_agree_rule);
        SpannableString agreeRuleSpanString = new SpannableString(agreeRuleText);
        agreeRuleSpanString.setSpan(new CommonClickSpan(getResources().getColor(R.color.getngo_40a9ff), v -> {
            //滚动到底部
            new Handler().post(() -> svInfo.fullScroll(NestedScrollView.FOCUS_DOWN));

        }), agreeRuleText.indexOf("《租车须知》"), agreeRuleText.indexOf("《租车须知》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreeRule.setText(agreeRuleSpanString);
        tvAgreeRule.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreeRule.setHighlightColor(getResources().getColor(R.color.getngo_000000_00));

        // The deductible service starts switched on, so by default the total is the
        // with-deductible amount.
        btnDeductibleService.setChecked(true);
        // Applies a right-to-left enter animation for this screen.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Fills the vehicle card and the pickup and return summary from mVehicleListInfo and the
     * intent fields; it needs no server data, but it is called only after the calculation
     * succeeds.
     */
    private void refreshCarInfoUI() {
        if (!TextUtils.isEmpty(mVehicleListInfo.getSmallImg())) {
            GlideImageLoader.loadSmallImage(this, ivCar, mVehicleListInfo.getSmallImg());
        }

        // Model and series are joined with no separator.
        tvCarModle.setText(mVehicleListInfo.getModel() + mVehicleListInfo.getSeries());
        tvCarGear.setText(mVehicleListInfo.getGear());
        tvCarSeat.setText(mVehicleListInfo.getSeat());
        tvCarDisplacement.setText(mVehicleListInfo.getVolume());

        // A take or return type of 1 shows the door-service badge; any other type hides it.
        tvPickDoor.setVisibility(1 == mTakeType ? View.VISIBLE : View.GONE);
        tvReturnDoor.setVisibility(1 == mReturnType ? View.VISIBLE : View.GONE);

        tvPickupTime.setText(DateUtils.formatOrderTime(pickTime));
        tvPickupBranch.setText(fromName);
        tvReturnTime.setText(DateUtils.formatOrderTime(returnTime));
        tvReturnBranch.setText(toName);

        // The usage duration text is derived from the raw pickup and return time strings.
        tvUseCarTime.setText(DateUtils.checkTimeInterval(pickTime, returnTime));
    }

    /**
     * Reads element 0 of each detail array into the price fields. Unlike refreshOrderInfoUI, it
     * also sets mNightPrice when the night price is 0, so the coupon query and coupon list get the
     * current night value.
     */
    private void calItemPrice() {
        if (null != mCalOrderInfo.getRentingDetail()) {
            mCarRentPrice = mCalOrderInfo.getRentingDetail().get(0).getAsFloat();
        }

        if (null != mCalOrderInfo.getIndemnityDetail()) {
            mIndemnityPrice = mCalOrderInfo.getIndemnityDetail().get(0).getAsFloat();
        }

        if (null != mCalOrderInfo.getBasicsDetail()) {
            mBasicsPrice = mCalOrderInfo.getBasicsDetail().get(0).getAsFloat();
        }

        if (null != mCalOrderInfo.getDiffPlaceDetail()) {
            mDiffPlacePrice = Float.valueOf(mCalOrderInfo.getDiffPlaceDetail().get(0).getAsFloat());
        }

        if (null != mCalOrderInfo.getNightDetail()) {
            mNightPrice = mCalOrderInfo.getNightDetail().get(0).getAsFloat();
        }
    }

    /**
     * Two branches. With a coupon id: total = coupon amount + deductible (when on) + diff-place +
     * basics + options; e.g. 200 + 50 + 30 + 20 + 15 = 315. Without a coupon: total = server total
     * for the switch state + options; e.g. 300 + 15 = 315. The no-coupon branch reads
     * mCalOrderInfo, so it relies on the calculation response having arrived.
     */
    private void calOrderCurrentPrice() {
        DecimalFormat df = new DecimalFormat("0.00");
        //不计免赔费用
        float mYpPrice = btnDeductibleService.isChecked() ? mIndemnityPrice : 0;
        if (null != couponUseEvent && !TextUtils.isEmpty(couponUseEvent.getId())) {
            mOrderCurrentPrice = (float) couponUseEvent.getAmount();
            mPayPrice = mOrderCurrentPrice + mYpPrice + mDiffPlacePrice + mBasicsPrice + mOptionServicePrice;


        } else {
            mOrderCurrentPrice = btnDeductibleService.isChecked() ? mCalOrderInfo.getTravelTotalAmount() : mCalOrderInfo.getTravelTotalAmountNoDeductible();
            mPayPrice = mOrderCurrentPrice + mOptionServicePrice;
        }
        // The total is formatted to two decimals, so 315.5 shows as "315.50".
        tvOrderTotalCost.setText("总费用：" + String.format(getString(R.string.wm_yuan_string), df.format(mPayPrice)));
    }
    /**
     * Shows the price breakdown. Each detail array is read by position: element 0 is the amount,
     * element 1 a descriptive text and, for the deductible, element 2 a per-day price. The method
     * finishes by recalculating the total.
     */
    private void refreshOrderInfoUI() {
        DecimalFormat df = new DecimalFormat("0.00");
        if (null != mCalOrderInfo.getRentingDetail()) {
            mCarRentPrice = mCalOrderInfo.getRentingDetail().get(0).getAsFloat();
            tvRentCost.setText(String.format(getString(R.string.wm_yuan_string), df.format(mCarRentPrice)));
            tvRentTime.setText(mCalOrderInfo.getRentingDetail().get(1).getAsString());
        }

        if (null != mCalOrderInfo.getIndemnityDetail()) {
            mIndemnityPrice = mCalOrderInfo.getIndemnityDetail().get(0).getAsFloat();
            tvDeductibleSum.setText(String.format(getString(R.string.wm_yuan_string), df.format(mIndemnityPrice)));
            tvDeductibleInfo.setText(mCalOrderInfo.getIndemnityDetail().get(1).getAsString());
            tvDeductiblePrice.setText(String.format(getString(R.string.wm_yuan_day_string), df.format(mCalOrderInfo.getIndemnityDetail().get(2).getAsFloat())));

        }

        if (null != mCalOrderInfo.getBasicsDetail()) {
            mBasicsPrice = mCalOrderInfo.getBasicsDetail().get(0).getAsFloat();
        }
        tvBasicsPrice.setText(String.format(getString(R.string.wm_yuan_float), mBasicsPrice));
        // The basics row is hidden when its price is 0, including when no basics detail was
        // returned.
        findViewById(R.id.rl_basis_price).setVisibility(mBasicsPrice == 0 ? View.GONE : View.VISIBLE);
        // The diff-place row is shown only when that detail is present.
        if (null != mCalOrderInfo.getDiffPlaceDetail()) {
            mDiffPlacePrice = Float.valueOf(mCalOrderInfo.getDiffPlaceDetail().get(0).getAsFloat());
            tvDiffPlacePrice.setText(String.format(getString(R.string.wm_yuan_float), mDiffPlacePrice));
            rlDiffPlacePrice.setVisibility(View.VISIBLE);
        }

        // The night row is shown only when a night detail exists and its amount is non-zero.
        if (null != mCalOrderInfo.getNightDetail() && mCalOrderInfo.getNightDetail().get(0).getAsFloat() != 0) {
            mNightPrice = mCalOrderInfo.getNightDetail().get(0).getAsFloat();
            tvNightPrice.setText(String.format(getString(R.string.wm_yuan_float), mNightPrice));
            rlNightPrice.setVisibility(View.VISIBLE);
        }
        calOrderCurrentPrice();
    }

    /**
     * Starts the calculation and option requests independently; neither waits for the other.
     */
    @Override
    protected void httpGetData() {
        httpCalByCreate();
        httpGetOptionService();
    }

    /**
     * Requests the server price calculation for the chosen cities, times, branches and vehicle
     * type.
     */
    private void httpCalByCreate() {
        addSubscribe(TravelApi.getInstance().calByCreate(mStartCityCode, mEndCityCode, pickTime, returnTime, fromBno, toBno, mVehicleListInfo.getVtno())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CalCreateDriveOrderInfo>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The error message depends on connectivity: a fixed no-network string
                        // when offline, otherwise the throwable's message.
                        if (!AppUtils.isNetworkConnected(TravelOrderSureInfoActivity.this)) {
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.setErrorText(t.getMessage());
                        }
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(CalCreateDriveOrderInfo data) {
                        mCalOrderInfo = data;
                        refreshCarInfoUI();
                        refreshOrderInfoUI();
                        loadingLayout.showContent();
                        calItemPrice();
                        httpGetCouponCount();
                    }
                }));
    }

    /**
     * Loads the optional services the user can add to the order.
     */
    private void httpGetOptionService() {
        addSubscribe(TravelApi.getInstance().selectOptionService()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<OptionServiceModel>>(this) {


                    @Override
                    public void onNext(List<OptionServiceModel> datas) {
                        // An empty or missing list hides the whole optional service section.
                        if (AppUtils.listIsEmpty(datas)) {
                            llOptionService.setVisibility(View.GONE);
                        } else {
                            // The list is replaced in place, keeping the same instance that was
                            // passed to the adapter, and the adapter is then notified.
                            mOptionDatas.clear();
                            mOptionDatas.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            llOptionService.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    private void httpGetCouponCount() {
        // Sends the rent and night prices as Float strings, for example 300 → "300.0", and a night
        // price of 0 → "0.0".
        addSubscribe(Api.getInstance2().maxDiscount("4", "0", String.valueOf(mCarRentPrice), String.valueOf(mNightPrice), "", "")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed discount query still shows the content, so the page stays
                        // usable without coupon data.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showContent();
                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        couponUseEvent = couponInfo;
                        // Stamps the no-deductible total, for example 280.5 → "280.5", as orderNo
                        // so later coupon events can be matched to this order.
                        couponUseEvent.setOrderNo(String.valueOf(mCalOrderInfo.getTravelTotalAmountNoDeductible()));
                        initCouponLayout();
                        loadingLayout.showContent();
                    }
                }));
    }

    /**
     * Creates the order with the selected coupon id (null when none), the option ids and the
     * deductible flag "1" or "0". On success it goes straight to the balance query with the new
     * order code and keeps the progress dialog open.
     */
    private void httpCreateOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance().createOrder(mStartCityCode, mEndCityCode, mVehicleListInfo.getVtno(),
                couponUseEvent != null ? couponUseEvent.getId() : null, mSelectOptionServiceId, fromBno,
                fromName, mTakeAddressDetail, mTakeLatLng, mTakeType, toName, mReturnAddressDetail, mReturnLatLng, mReturnType,
                toBno, pickTime, returnTime, btnDeductibleService.isChecked() ? "1" : "0", ApiConfig.DEVICE_NO,
                pickBranchType, returnBranchType)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        closeDialog();
                        showToast(t.getMessage());
                    }

                    @Override
                    public void onNext(OrderInfo data) {
                        // orderId is kept for the move to the detail page when the payment popup
                        // closes.
                        orderId = data.getOrderInfo().getId();
                        orderCode = data.getOrderInfo().getCode();
                        httpGetAccountAmountByUser(orderCode);
                    }
                }));
    }

    //查询账户余额
    private void httpGetAccountAmountByUser(String orderCode) {
        showDialog();
        DecimalFormat df = new DecimalFormat("0.00");
        // Formats the total to two decimals, e.g. 315.5 → "315.50"; the same string is sent to the
        // query and shown in the popup.
        String payPrice = df.format(mPayPrice);
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payPrice)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        showToast(t.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        showPayWindow(data, payPrice, orderCode);
                    }
                }));
    }


    /**
     * Builds the payment popup only on the first call. Later calls just replay the slide-in and
     * show it again; the texts, default method and listeners keep the account data and order code
     * from the first call.
     */
    private void showPayWindow(AccountAmountInfo accountAmountInfo, String payPrice, String orderCode) {
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            popLayout = view.findViewById(R.id.ll_popup);
            pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);

            LinearLayout parent = view.findViewById(R.id.parent);
            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);
            imgs = new ImageView[]{balanceIv, wechatIv, alipayIv};
            payMoneyTv.setText(String.format("%s元", payPrice));
            // A zero balance hides the balance row and preselects method index 1.
            if (Float.valueOf(accountAmountInfo.totalAmount) == 0) {//账户余额为0时不展示余额支付，默认选择微信
                clickPay(1);
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            } else {
                // Type "1" shows the balance text and preselects balance; any other type shows the
                // not-enough text in gray and preselects index 1.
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

            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(view12 -> {
                closePayPop(false);
            });
            //账户余额
            parent.findViewById(R.id.ll2_rl1).setOnClickListener(view1 -> {
                // Tapping the balance row selects it only when the type is "1"; otherwise it shows
                // a toast and leaves the selection unchanged.
                if ("1".equals(accountAmountInfo.type)) {
                    clickPay(0);
                } else {
                    showToast("余额不足，请选择其他支付方式");
                }
            });
            //微信
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(view13 -> {
                clickPay(1);
            });
            //支付宝
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(view14 -> {
                clickPay(2);
            });
            parent.findViewById(R.id.pay_btn).setOnClickListener(view15 -> {
                // Starts payment for this order code with the currently selected method.
                goPay("9", orderCode);
            });

            parent.findViewById(R.id.top_view).setOnClickListener(view16 -> {
                closePayPop(false);
            });
        }
        popLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        // The anchor view only provides the window to attach to; the popup sits at the bottom of
        // the screen.
        pop.showAtLocation(tvCarModle, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Does nothing unless the popup is showing. Closing the popup always leaves the screen for the
     * order detail page when an order id exists, because the order is already created by then;
     * with no id it only dismisses.
     */
    private void closePayPop(boolean paySuccess) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();

            if (popLayout != null) {
                popLayout.clearAnimation();
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            ARouter.getInstance().build("/travel/TravelOrderInfoActivity")
                    .withString("orderId", orderId)
                    .navigation();
            finish();
        }
    }

    /**
     * @param pos 点击支付订单
     */
    private void clickPay(int pos) {
        // Repeated taps on the selected method return early; otherwise the selected icon is set
        // and the other two are reset, so exactly one icon shows as selected.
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

    /**
     * Four cases: a non-empty coupon id is handed to couponUseEvent to show the discount.
     * Otherwise couponNum -1 shows a gray no-discount text without the arrow, 0 shows the
     * no-usable-coupon text, and a positive count such as 3 shows "3张可用" in red.
     */
    private void initCouponLayout() {
        if (!TextUtils.isEmpty(couponUseEvent.id)) {
            couponUseEvent(couponUseEvent);
        } else if (couponUseEvent.couponNum == -1) {//无优惠券
            tvCouponCount.setText("无优惠");
            tvCouponCount.setTextColor(grayColor);
            ivCouponMore.setVisibility(View.GONE);
        } else if (couponUseEvent.couponNum == 0) {//无可用优惠券
            tvCouponCount.setText("无可用优惠券");
            tvCouponCount.setTextColor(textColor);
            ivCouponMore.setVisibility(View.VISIBLE);
        } else {//有可用优惠券
            tvCouponCount.setText(couponUseEvent.couponNum + "张可用");
            tvCouponCount.setTextColor(redColor);
            ivCouponMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the option totals from the selection flags. For example, selected ids 3 and 7
     * priced 10 and 5 give a price of 15 and ids "3,7"; with nothing selected the result is 0 and
     * "".
     */
    private void calOptionServicePrice() {
        mOptionServicePrice = 0;
        mSelectOptionServiceId = "";
        for (OptionServiceModel OptionServiceModel : mOptionDatas) {
            if (OptionServiceModel.isSelect()) {
                mOptionServicePrice += OptionServiceModel.getPrice();
                mSelectOptionServiceId += OptionServiceModel.getId() + ",";
            }
        }
        //去掉最后的逗号
        if (!TextUtils.isEmpty(mSelectOptionServiceId) && mSelectOptionServiceId.endsWith(",")) {
            mSelectOptionServiceId = mSelectOptionServiceId.substring(0, mSelectOptionServiceId.length() - 1);
        }
    }


    /**
     * Receives coupon choices on the main thread. It applies one only when the event's orderNo
     * equals the no-deductible total string stamped on the stored model, and it writes into the
     * stored couponUseEvent, so the discount query must have succeeded first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(MaxDiscountModel event) {
        if (String.valueOf(mCalOrderInfo.getTravelTotalAmountNoDeductible()).equals(event.getOrderNo())) {
            couponUseEvent.id = event.id;
            couponUseEvent.discount = event.discount;
            couponUseEvent.amount = event.amount;
            couponUseEvent.description = event.description;

            // With an empty id, initCouponLayout shows the count instead; it does not call back
            // here, because its first branch needs a non-empty id.
            if (TextUtils.isEmpty(couponUseEvent.getId())){
                initCouponLayout();
            }else {
                // Formats the discount as a minus amount; for a coupon type of 4, the coupon
                // description is appended after a space.
                StringBuilder stringBuilder = new StringBuilder(String.format(getResources().getString(R.string.share_unit_yuan_minus), Double.valueOf(couponUseEvent.getDiscount())));
                if (String.valueOf(event.getCouponType()).equals("4")) {
                    stringBuilder.append(" "+couponUseEvent.description);
                }
                tvCouponCount.setText(stringBuilder);
            }

            tvCouponCount.setTextColor(redColor);
            ivCouponMore.setVisibility(View.VISIBLE);
            // Recalculates the total so the coupon branch of calOrderCurrentPrice takes effect.
            calOrderCurrentPrice();
        }
    }

    @Override
    protected void payResultSuccess(String payType) {
        // Posts an order tip update so other screens can refresh, then closes the popup, which
        // moves to the order detail page.
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        closePayPop(true);
    }

    @Override
    protected void payResultFail(int payType, String errMsg) {
        showToast(errMsg);
    }

    /**
     * Toggles the tapped option, then recomputes the option totals before the order total, because
     * calOrderCurrentPrice reads mOptionServicePrice.
     */
    @Override
    public void onItemClick(int type, View view, int position) {
        mOptionDatas.get(position).setSelect(!mOptionDatas.get(position).isSelect());
        mAdapter.notifyDataSetChanged();
        calOptionServicePrice();
        calOrderCurrentPrice();
    }

    private View initRuleView(String tipStr) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // The tip text is set only when it is non-empty. Otherwise the layout's own content is
        // shown.
        if (!TextUtils.isEmpty(tipStr)) {
            TextView tv = view.findViewById(R.id.tv_content);
            tv.setText(tipStr);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each help icon opens a popup whose body is built from the matching text in the
            // shared config, with the layout default used when that text is empty.
            case R.id.iv_time_help:
                WMAnalyticsUtils.onEvent(this, "100022");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getNoteOfRent()),
                        getString(R.string.travel_interval_explain)).show();
                break;
            case R.id.iv_basis_help:
                WMAnalyticsUtils.onEvent(this, "100023");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getBaseServiceCharge()),
                        getString(R.string.travel_basis_price)).show();
                break;
            case R.id.iv_place_help:
                WMAnalyticsUtils.onEvent(this, "100024");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getDiffrentPlaceReturn()),
                        getString(R.string.travel_diff_place_price)).show();
                break;
            case R.id.iv_night_help:
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getNightServiceCharge()),
                        getString(R.string.travel_night_price)).show();
                break;
            case R.id.iv_deductible_help:
                WMAnalyticsUtils.onEvent(this, "100025");
                WMCommonDialogUtil.showPopupWindow(this,
                        initRuleView(DataUtil.getConfigInfo().getCc().getDeductibles()),
                        getString(R.string.travel_dedutible_price)).show();
                break;
            case R.id.rl_coupon:
                // Because && binds tighter than ||, the coupon list opens only when couponUseEvent
                // exists and either its total or its couponNum is at least 0. For example, a
                // couponNum of -1 with a negative total keeps the list closed.
                if (null != couponUseEvent && couponUseEvent.getTotal() >= 0 || null != couponUseEvent && couponUseEvent.getCouponNum() >= 0) {
                    // Passes the no-deductible total as orderId, so the coupon chosen there comes
                    // back with the orderNo this screen matches on. A night price of 0 is sent as
                    // an empty string.
                    ARouter.getInstance().build("/getngo/CouponListActivity")
                            .withInt("page", 3)
                            .withString("type", "4")
                            .withString("price", String.valueOf(mCarRentPrice))
                            .withString("nightPrice", (mNightPrice == 0) ? "" : String.valueOf(mNightPrice))
                            .withString("orderId", String.valueOf(mCalOrderInfo.getTravelTotalAmountNoDeductible()))
                            .withString("id", (null != couponUseEvent) ? couponUseEvent.getId() : "")
                            .navigation();
                }
                break;
            case R.id.tv_submit_order:
                // Logs the selected option ids and deductible flag before starting order creation.
                Map<String, String> paramater = new HashMap<>();
                paramater.put("option_sevirce", mSelectOptionServiceId);
                paramater.put("Z_sevirce", btnDeductibleService.isChecked() ? "1" : "0");
                WMAnalyticsUtils.onEvent(mContext, "300020", paramater);
                httpCreateOrder();
                break;
        }
    }
}
