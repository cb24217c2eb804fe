/*
 * Shows the charging bill for one order, lets the user apply or drop a coupon, and starts payment.
 * httpGetData polls the bill every 3 seconds until its status is 3, 4 or 6. Status 4 or 6 jumps to
 * the pay result, while status 3 fills the fee rows and then asks for the best discount, unless
 * the order carries pre-authorization status 7. Coupon state is split between mCouponInfo (the
 * max-discount reply with its usable count) and mCouponUseInfo (what is applied now), and updateUI
 * recomputes prepay and the amount due from them. Paying runs as balance query, pay popup,
 * GoPayEvent, coupon binding, then goPay.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargingBillInfo;
import com.wm.evcos.pojo.event.GoPayEvent;
import com.wm.evcos.ui.view.CouponDescriptionView;
import com.wm.evcos.ui.view.composeView.PayBillInfoView;
import com.wm.evcos.ui.view.popupwindow.PayCouponTipPopupWindow;
import com.wm.evcos.ui.view.popupwindow.PayPopupWindow;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.event.UpdateUserIntegralEvent;
import com.wm.getngo.ui.activity.UseCouponActivity;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.SwitchButton;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电账单页面
 */
@Route(path = "/evcos/EvcosPayConfirmActivity")
public class EvcosPayConfirmActivity extends BaseNewPayActivity implements View.OnClickListener {
    /**
     * 是否从订单列表跳转
     */
    public static final String INTENT_IS_ORDER_LIST = "isOrderList";
    /**
     * Intent extra key holding the order number whose bill this page loads and pays.
     */
    public static final String INTENT_ORDER_NO = "orderNo";
    String mOrderNo;
    boolean isFromOrderList;
    /**
     * Holds only the latest bill request, so a new poll or onDestroy can dispose it before another
     * starts.
     */
    private Disposable mBillSubscription = null;
    private PayBillInfoView payBillInfoView;
    private PayPopupWindow payPopupWindow;
    /**
     * Stays null until a bill with status 3 arrives; most coupon and payment methods dereference
     * it directly, so they must only run after that.
     */
    private ChargingBillInfo mOrderInfo;
    private LoadingLayout loadingLayout;
    private TextView tvReducedAmount;
    private RelativeLayout rlCoupon;
    private LinearLayout llCouponDescription;
    private RelativeLayout rlCouponSwitch;
    private SwitchButton switchButton;
    private View switchButtonHotZone;
    // 优惠券条目的箭头
    private ImageView ivCouponArrayIv;
    private TextView tvPayAmount;
    private TextView mPayBtn;
    private TextView tvCouponValue;
    private TextView tvCouponTitle;
    private int textColor;
    private int grayColor;
    private int redColor;
    private RelativeLayout rlRecommend;
    private TextView tvRecommend;
    /**
     * Reply of the max-discount request; total is the usable coupon count, with -1 handled as
     * unknown. It is also set to an empty model for pre-authorized orders so showPayInfo and
     * showContent proceed.
     */
    private MaxDiscountModel mCouponInfo;
    /**
     * Amount due as last shown by showNeedPayInfoUI; binding passes whether it is nonzero to
     * goPay.
     */
    private double mPayAmount = 0;
    private LinearLayout llStopCode;
    private LinearLayout llStopCodeInquiry;
    private TextView tvStopCode;
    private LinearLayout llContentContainer;
    private RelativeLayout rlDelayFee;
    private TextView tvDelayFee;
    private TextView tvChargeFee;
    private TextView tvServiceFee;
    private TextView tvOriginChargePrice;
    private TextView tvOriginServicePrice;
    private RelativeLayout rlPrepay;
    private TextView tvPrepay;
    private RelativeLayout rlPreAuth;
    private TextView tvPreAuthAmount;
    /**
     * 当前使用的优惠券信息
     */
    private MaxDiscountModel mCouponUseInfo;
    /**
     * First ad returned for this page; it stays at its previous value when a later ad request
     * fails or comes back empty.
     */
    private AdInfo mAdinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any in-flight bill request so its callbacks cannot schedule more polling
        // through this page.
        releaseBillSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page-out event in onPause so analytics see one visit per resume and
        // pause.
        WMAnalyticsUtils.onPageInEvent("3009");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3009");
    }

    @Override
    protected void initVariable() {
        // Both extras come from the caller; a missing list flag defaults to false, which makes
        // back navigation go to the main page.
        mOrderNo = getIntent().getStringExtra(INTENT_ORDER_NO);
        isFromOrderList = getIntent().getBooleanExtra(INTENT_IS_ORDER_LIST, false);
        textColor = ContextCompat.getColor(mContext, R.color.getngo_212121);
        grayColor = ContextCompat.getColor(mContext, R.color.getngo_999999);
        redColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pay_confirm_info;
    }

    @Override
    protected void initTitle() {
        // Shared back action: it logs a click and routes through onBackPressed, which navigates
        // explicitly instead of popping the stack.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("3009001");
                EvcosPayConfirmActivity.this.onBackPressed();
            }
        };
        WMTitleBar titleBar = new WMTitleBar(this);
        // From the order list the left slot gets the back icon and the back-home handler is
        // cleared. Otherwise the left icon is null and the back-home handler carries the same
        // action.
        titleBar.init(isFromOrderList ? R.drawable.common_selector_icon_back_pressed : null, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setOnClickLeftListener(clickListener);
        titleBar.setBackHomeOnClick(isFromOrderList ? null : clickListener);
        titleBar.setTitle(getString(R.string.evcos_pay_title));
        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactPhoneDialog("3009002");
            }
        });
    }

    @Override
    protected void initView() {
        llContentContainer = findViewById(R.id.ll_content_container);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // Content is shown first; the retry button on the error view switches to loading and
        // restarts the bill request.
        loadingLayout.showContent();
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        tvPayAmount = (TextView) findViewById(R.id.tv_need_pay);
        tvChargeFee = (TextView) findViewById(R.id.tv_charge_fee);
        tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        tvOriginChargePrice = findViewById(R.id.tv_origin_charge_price);
        // Original prices are drawn struck through next to the current fees; the flags replace the
        // paint's existing flags, so anti-aliasing is set again here.
        tvOriginChargePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvOriginServicePrice = findViewById(R.id.tv_origin_service_price);
        tvOriginServicePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        rlPreAuth = findViewById(R.id.rl_pre_auth);
        tvPreAuthAmount = findViewById(R.id.tv_pre_auth_amount);
        rlPrepay = findViewById(R.id.rl_prepay);
        tvReducedAmount = (TextView) findViewById(R.id.tv_reduced_desc);
        tvPrepay = (TextView) findViewById(R.id.tv_prepay_money);
        rlDelayFee = (RelativeLayout) findViewById(R.id.rl_delay_fee);
        tvDelayFee = (TextView) findViewById(R.id.tv_delay_fee);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon_layout);
        rlCoupon.setOnClickListener(this);
        tvCouponTitle = (TextView) findViewById(R.id.tv_coupon_title);
        llCouponDescription = (LinearLayout) findViewById(R.id.ll_coupon_description);
        ivCouponArrayIv = (ImageView) findViewById(R.id.im_coupon_array);
        tvCouponValue = (TextView) findViewById(R.id.tv_coupon_value);
        rlCouponSwitch = (RelativeLayout) findViewById(R.id.rl_coupon_switch);
        switchButton = (SwitchButton) findViewById(R.id.btn_coupon_switch);
        switchButtonHotZone = findViewById(R.id.btn_coupon_switch_click_hot_zone);
        initSwitchBtn();
        rlRecommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        rlRecommend.setOnClickListener(this);
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        payBillInfoView = (PayBillInfoView) findViewById(R.id.v_pay_bill_info);
        llStopCode = (LinearLayout) findViewById(R.id.ll_stop_code);
        llStopCodeInquiry = (LinearLayout) findViewById(R.id.ll_stop_code_inquiry);
        llStopCodeInquiry.setOnClickListener(this);
        tvStopCode = (TextView) findViewById(R.id.tv_stop_code);
        mPayBtn = (TextView) findViewById(R.id.pay_btn);
        // Plays the right-to-left entry animation while the previous screen stays still.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Safe to call repeatedly: after disposing, the field is nulled so the next call does nothing.
     */
    private void releaseBillSubscription() {
        if (mBillSubscription != null) {
            mBillSubscription.dispose();
            mBillSubscription = null;
        }
    }

    /**
     * Clicks land on a hot-zone view over the switch, not on the switch itself. Turning off builds
     * a no-coupon model from the bill's discountMoney and payMoney with a null id, so updateUI
     * shows the unselected state. Turning on opens the picker only when at least one coupon is
     * usable (total > 0); otherwise it shows a toast.
     */
    private void initSwitchBtn() {
        switchButtonHotZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchButton.isChecked()) {
                    // 关闭选择的优惠券
                    switchButton.setChecked(false);
                    MaxDiscountModel couponInfo = new MaxDiscountModel();
                    // Relies on mOrderInfo being loaded; the hot zone is enabled for this only
                    // after showPreAuthAmount has run on a status-3 bill.
                    couponInfo.orderNo = mOrderInfo.orderNo;
                    couponInfo.id = null;
                    couponInfo.discount = mOrderInfo.discountMoney;
                    couponInfo.amount = mOrderInfo.payMoney;
                    couponInfo.type = null;
                    mCouponUseInfo = couponInfo;
                    updateUI(mCouponUseInfo);
                } else {
                    if (mCouponInfo != null && mCouponInfo.total > 0) {
                        gotoSelectCouponActivity();
                    } else {
                        ToastUtil.showToast(getString(R.string.evcos_unavailable_card_coupon2));
                    }
                }
            }
        });
    }

    /**
     * 更新个人信息
     *
     * @param event 更新个人信息的 event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UpdateUserIntegralEvent event) {
        // Waits 2 seconds after a user-integral update before reloading the bill, and skips the
        // reload if the page is already finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    httpGetData();
                }
            }
        }, 2 * 1000);
    }

    @Override
    protected void httpGetData() {
        releaseBillSubscription();
        mBillSubscription = EvcosApi.getInstance().chargingBill(mOrderNo)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // 出现错误继续轮询
                        queryBillCycle();
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                ChargingBillInfo billInfo = (ChargingBillInfo) result.data;
                                // The stop-charging code row is refreshed on every successful
                                // reply, even while the bill is still being polled.
                                showStopCodeUI(billInfo);
                                if (billInfo.getChargingBillStatus == 3 || billInfo.getChargingBillStatus == 4 || billInfo.getChargingBillStatus == 6) {
                                    if (billInfo.getChargingBillStatus == 4 || billInfo.getChargingBillStatus == 6) {
                                        JumpUtil.gotoPayResult(mOrderNo, isFromOrderList);
                                        finish();
                                        return;
                                    } else if (billInfo.getChargingBillStatus == 3) {
                                        mOrderInfo = (ChargingBillInfo) result.data;
                                        // Copies the page's order number onto the bill, because
                                        // coupon lookup, binding, event matching and payment all
                                        // read mOrderInfo.orderNo.
                                        mOrderInfo.orderNo = mOrderNo;
                                        payBillInfoView.showGetBillViewUi(mOrderInfo);
                                        initOrderInfo();
                                        // Must follow initOrderInfo: the coupon UI it eventually
                                        // builds reads the same mOrderInfo and disables or enables
                                        // the switch set up there.
                                        startGetRecommendCoupon();
                                    }
                                } else {
                                    queryBillCycle();
                                }
                            } else {
                                queryBillCycle();
                            }
                        } else {
                            queryBillCycle();
                        }
                    }
                });
        // The ad request is sent on every httpGetData call, including each polling retry, not only
        // once per page.
        httpGetAdInfo();
    }

    /**
     * 开始拉取推荐的优惠券
     */
    private void startGetRecommendCoupon() {
        // 如果有预授权标记时，就不在请求是否有优惠券了
        if (mOrderInfo != null && mOrderInfo.authorizationStatus == 7) {
            // For pre-authorized orders no discount request is made. An empty model with a null id
            // lets showPayInfo fall through to the no-coupon branch and lets showContent enable
            // paying.
            mCouponInfo = new MaxDiscountModel();
            mCouponInfo.id = null;
            showPayInfo();
            showContent();
        } else {
            httpGetCouponCount();
        }
    }

    private void showStopCodeUI(ChargingBillInfo billInfo) {
        // TextUtils.isEmpty treats null and "" alike, so a bill without an ident code hides the
        // whole row.
        if (TextUtils.isEmpty(billInfo.identCode)) {
            llStopCode.setVisibility(View.GONE);
        } else {
            tvStopCode.setText(billInfo.identCode);
            llStopCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取推荐信息
     */
    public void httpGetAdInfo() {
        // Only the first ad of the list is kept. On failure or an empty list showRecommand still
        // runs, so the row reflects whatever mAdinfo already holds.
        addSubscribe(Api.getInstance2().getAdInfo("3", "3").compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<List<AdInfo>>handleResult()).subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showRecommand();
                LogUtil.q("获取支付推荐营销信息失败 -->" + e.getMessage());
            }

            @Override
            public void onNext(List<AdInfo> adInfos) {
                // The reply can arrive after the user leaves; the views are not touched then.
                if (isFinishing()) {
                    return;
                }
                if (!AppUtils.listIsEmpty(adInfos)) {
                    AdInfo adInfo = adInfos.get(0);
                    mAdinfo = adInfo;
                    showRecommand();
                } else {
                    showRecommand();
                    LogUtil.q("获取支付推荐营销信息 -->");
                }
            }
        }));
    }

    private void showRecommand() {
        // Uses the same forward-URL test as clickRecommend, so the row is only shown when tapping
        // it can navigate.
        if (mAdinfo != null && !TextUtils.isEmpty(mAdinfo.getForwardUrl())) {
            rlRecommend.setVisibility(View.VISIBLE);
            tvRecommend.setText(mAdinfo.getDescribe());
        } else {
            rlRecommend.setVisibility(View.GONE);
        }
    }

    private void showEnablePayUI() {
        // The pay button gets its listener only here, after showContent, so it cannot start
        // payment before the coupon state is known.
        mPayBtn.setEnabled(true);
        mPayBtn.setOnClickListener(this);
    }

    private void queryBillCycle() {
        // The delayed retry checks isFinishing, which ends the polling loop once the page is
        // closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    httpGetData();
                }
            }
        }, 3000);
    }

    /**
     * 获取订单的优惠券数量
     */
    private void httpGetCouponCount() {
        // Sends the literal "1" with the bill's electric count, total money, service fee,
        // province, city and order number. A failure switches the loading layout to its no-network
        // error, whose retry restarts from httpGetData.
        addSubscribe(Api.getInstance2().maxDiscount("1",
                String.valueOf(mOrderInfo.electricCount),
                String.valueOf(mOrderInfo.totalMoney),
                String.valueOf(mOrderInfo.serviceFee),
                mOrderInfo.provinceCode,
                mOrderInfo.cityCode,
                mOrderInfo.orderNo)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<MaxDiscountModel>handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onComplete() {
                        closeDialog();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                        closeDialog();
                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        mCouponInfo = couponInfo;
                        // For travel-card orders (discountType "9911199111") the id is blanked, so
                        // initCoupon does not treat the recommendation as an applied coupon.
                        if (mCouponInfo != null && ("9911199111").equalsIgnoreCase(mOrderInfo.discountType)) {
                            mCouponInfo.id = "";
                        }
                        showPayInfo();
                        showContent();
                    }
                }));
    }

    /**
     * Builds the coupon row only once mCouponInfo is set, either from the discount reply or from
     * the pre-authorization path.
     */
    private synchronized void showPayInfo() {
        if (mCouponInfo != null) {
            initCoupon();
        }
    }

    private synchronized void showContent() {
        if (mCouponInfo != null) {
            // Both this and showPayInfo are synchronized on the activity and share the same null
            // guard, so the content and pay button appear only with coupon data present.
            loadingLayout.showContent();
            showEnablePayUI();
        }
    }

    /**
     * 绑定优惠券
     */
    private void httpBindOrderCoupon() {
        // flag 为 -1 表示未选择优惠券
        String couponId = null;
        // Null id, null type and flag -1 are sent when no coupon is applied, meaning the model is
        // null or its id is empty.
        String couponType = null;
        int flag = -1;
        if (mCouponUseInfo != null && !TextUtils.isEmpty(mCouponUseInfo.id)) {
            couponId = mCouponUseInfo.id;
            couponType = mCouponUseInfo.type;
            flag = mCouponUseInfo.flag;
        }
        addSubscribe(Api.getInstance2().bindCouponForEvcosOrder(couponId, mOrderNo, couponType, flag)
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Object>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // After the 40204 branch finishes the page, the base error handling and
                        // the toast with the message still run.
                        if ((e instanceof ApiException) && "40204".equalsIgnoreCase(((ApiException) e).getErrCode())) {
                            // 返回 40204 时按支付成功处理
                            payResultSuccess("40204");
                        }
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object data) {
                        // Pay channel "24" is passed with whether anything is still due. For
                        // example, when prepay covers the whole bill mPayAmount is 0 and false is
                        // passed.
                        goPay("24", mOrderInfo.orderNo, mPayAmount != 0);
                    }
                }));
    }

    /**
     * 获取账户余额
     */
    private void httpGetAccountAmountByUser() {
        // Queries the balance for the current user's phone against the bill's payMoney; the
        // coupon-adjusted amount is only used later, in isBalanceEnoughToPay.
        showDialog();
        addSubscribe(Api.getInstance().getAccountPayAmount(getCurrentUser().getPhone(), String.valueOf(mOrderInfo.payMoney))
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        e.printStackTrace();
                        ToastUtil.showToast(getString(R.string.http_no_net));
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Only a "10000" reply with data opens the pay popup; any other outcome
                        // shows the server message as a toast.
                        if ("10000".equals(result.status)) {
                            AccountAmountInfo amountInfo = (AccountAmountInfo) result.data;
                            if (amountInfo != null) {
                                showPayPopupWidow(amountInfo);
                            } else {
                                ToastUtil.showToast(result.msg);
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    private void initOrderInfo() {
        if (mOrderInfo != null) {
            // 显示原价(如果有)
            if (EvcosUtils.isValidOriginPrice(mOrderInfo.originElectricFee, mOrderInfo.electricFee)) {
                tvOriginChargePrice.setText(String.format(Locale.getDefault(), "%.2f元", mOrderInfo.originElectricFee.floatValue()));
                tvOriginChargePrice.setVisibility(View.VISIBLE);
            } else {
                tvOriginChargePrice.setVisibility(View.GONE);
            }
            if (EvcosUtils.isValidOriginPrice(mOrderInfo.originServiceFee, mOrderInfo.serviceFee)) {
                tvOriginServicePrice.setText(String.format(Locale.getDefault(), "%.2f元", mOrderInfo.originServiceFee.floatValue()));
                tvOriginServicePrice.setVisibility(View.VISIBLE);
            } else {
                tvOriginServicePrice.setVisibility(View.GONE);
            }
            // Fees are formatted with two decimals in the default locale, for example 12.5 becomes
            // "12.50元".
            tvChargeFee.setText(String.format(Locale.getDefault(), "%.2f元", mOrderInfo.electricFee));
            tvServiceFee.setText(String.format(Locale.getDefault(), "%.2f元", mOrderInfo.serviceFee));
            showDelayFee();
            showPreAuthAmount();
        }
    }

    /**
     * 展示预授权金额
     */
    private void showPreAuthAmount() {
        // Hidden first, so the row stays hidden when no bill is loaded or the status is not 7.
        rlPreAuth.setVisibility(View.GONE);
        if (mOrderInfo == null) {
            return;
        }
        // 有预授权金额时
        if (mOrderInfo.authorizationStatus == 7) {
            // The pre-authorized amount is shown as a deduction, for example 20 becomes "-20.00元".
            tvPreAuthAmount.setText(String.format(Locale.getDefault(), "-%.2f元", mOrderInfo.authorizationMoney));
            rlPreAuth.setVisibility(View.VISIBLE);
            // 预授权时优惠券开关不可点击
            switchButtonHotZone.setEnabled(false);
        } else {
            // Re-enabled for every other status, so a reloaded bill without pre-authorization
            // restores the switch.
            switchButtonHotZone.setEnabled(true);
        }
    }

    /**
     * 显示延时费
     */
    private void showDelayFee() {
        // Called only from initOrderInfo after its null check, so mOrderInfo is non-null here.
        if (EvcosUtils.isValidDelayFee(mOrderInfo.delayFee)) {
            tvDelayFee.setText(StringUtil.format(mContext, R.string.evcos_unit_yuan2, mOrderInfo.delayFee));
            rlDelayFee.setVisibility(View.VISIBLE);
        } else {
            rlDelayFee.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the applied model's amount when one exists with amount >= 0; otherwise it falls back to
     * the bill's totalMoney. Both sides become BigDecimal, and compareTo ignores scale, so a
     * balance of "50" against an amount "50.00" counts as enough; equality passes.
     */
    private boolean isBalanceEnoughToPay(AccountAmountInfo accountAmountInfo) {
        String totalMoney;
        if (mCouponUseInfo != null && mCouponUseInfo.amount >= 0) {
            totalMoney = StringUtil.formatFee(mCouponUseInfo.amount);
        } else {
            totalMoney = String.valueOf(mOrderInfo.totalMoney);
        }
        BigDecimal accountAmount = new BigDecimal(accountAmountInfo.totalAmount);
        BigDecimal needPayMapacityAmount = new BigDecimal(totalMoney);
        return accountAmount.compareTo(needPayMapacityAmount) >= 0;
    }

    /**
     * Chooses the coupon to apply in this order: one already bound on the bill (couponMsg with a
     * coupon id), then the recommended coupon with a non-empty id, then a no-coupon model. The
     * bound case takes discount and amount from the bill's discountMoney and payMoney, maps
     * freeFlag to flag and reuses couponType as cardType. The recommended case copies them from
     * the max-discount reply.
     */
    private void initCoupon() {
        if (mOrderInfo.couponMsg != null && !TextUtils.isEmpty(mOrderInfo.couponMsg.couponId)) {
            MaxDiscountModel info = new MaxDiscountModel();
            info.orderNo = mOrderInfo.orderNo;
            info.id = mOrderInfo.couponMsg.couponId;
            info.description = mOrderInfo.couponMsg.description;
            info.discount = mOrderInfo.discountMoney;
            info.amount = mOrderInfo.payMoney;
            info.couponType = mOrderInfo.couponMsg.couponType;
            info.type = mOrderInfo.couponMsg.type;
            info.name = mOrderInfo.couponMsg.name;
            info.flag = mOrderInfo.couponMsg.freeFlag;
            info.cardType = mOrderInfo.couponMsg.couponType;
            info.discountAmount = mOrderInfo.couponMsg.discountAmount;
            info.benefitScope = mOrderInfo.couponMsg.benefitScope;
            info.limitAmountToast = mOrderInfo.couponMsg.limitAmountToast;
            initCouponUI(info);
        } else if (mCouponInfo != null && !TextUtils.isEmpty(mCouponInfo.id)) {
            MaxDiscountModel info = new MaxDiscountModel();
            info.orderNo = mOrderInfo.orderNo;
            info.id = mCouponInfo.id;
            info.description = mCouponInfo.description;
            info.discount = mCouponInfo.discount;
            info.amount = mCouponInfo.amount;
            info.couponType = mCouponInfo.couponType;
            info.name = mCouponInfo.name;
            info.type = mCouponInfo.type;
            info.flag = mCouponInfo.flag;
            info.cardType = mCouponInfo.cardType;
            info.discountAmount = mCouponInfo.discountAmount;
            info.benefitScope = mCouponInfo.benefitScope;
            info.limitAmountToast = mCouponInfo.limitAmountToast;
            initCouponUI(info);
        } else {
            MaxDiscountModel couponInfo = new MaxDiscountModel();
            couponInfo.orderNo = mOrderInfo.orderNo;
            couponInfo.id = null;
            couponInfo.discount = mOrderInfo.discountMoney;
            couponInfo.amount = mOrderInfo.payMoney;
            couponInfo.type = null;
            initCouponUI(couponInfo);
        }
    }

    /**
     * Stores the model as the applied coupon; the switch is checked exactly when the id is
     * non-empty, then the row and totals are redrawn.
     */
    private void initCouponUI(MaxDiscountModel couponUseEvent) {
        mCouponUseInfo = couponUseEvent;
        if (!TextUtils.isEmpty(couponUseEvent.id)) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        updateUI(mCouponUseInfo);
    }

    /**
     * 展示未选择优惠券的UI
     */
    private void showNoSelectCouponUi() {
        // The arrow is visible by default and is hidden only in the pre-authorized case below.
        ivCouponArrayIv.setVisibility(View.VISIBLE);
        if (mOrderInfo != null && mOrderInfo.authorizationStatus == 7) {
            ivCouponArrayIv.setVisibility(View.GONE);
            tvCouponValue.setText(R.string.evcos_unavailable_card_coupon3);
            tvCouponValue.setTextColor(grayColor);
            return;
        }
        // A null model or a total of -1 reads as unavailable in gray. Zero is also gray, and n > 0
        // shows the count in red, for example "3" usable coupons.
        if (mCouponInfo != null && mCouponInfo.total != -1) {
            if (mCouponInfo.total == 0) {
                tvCouponValue.setText(R.string.evcos_unavailable_card_coupon);
                tvCouponValue.setTextColor(grayColor);
            } else {
                tvCouponValue.setText(String.format(getString(R.string.evcos_available_card_coupon), mCouponInfo.total));
                tvCouponValue.setTextColor(redColor);
            }
        } else {
            tvCouponValue.setText(R.string.evcos_unavailable_card_coupon);
            tvCouponValue.setTextColor(grayColor);
        }
    }

    private void showTravelCouponUI(MaxDiscountModel event) {
        // Overrides the defaults that updateUI set just before: the travel card hides the switch
        // row and the arrow and retitles the row, since no coupon can be chosen.
        rlCouponSwitch.setVisibility(View.GONE);
        tvCouponValue.setText(String.format(getString(R.string.evcos_unit_discount_yuan), StringUtil.formatFee(event.discount)));
        tvCouponValue.setTextColor(redColor);
        ivCouponArrayIv.setVisibility(View.GONE);
        tvCouponTitle.setText(R.string.evcos_travel_coupon_title);
    }

    private void showLimitInfoUI(final String limitTip) {
        // Positions the tip popup from rlCoupon's window location and height and tvCouponValue's
        // width, values that are 0 until those views are laid out; the work runs 100 ms later
        // through RxTimerUtil.
        new RxTimerUtil().timer(100, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                PayCouponTipPopupWindow popupWindow = new PayCouponTipPopupWindow(mContext);
                popupWindow.setCouponTip(limitTip);
                View popupView = popupWindow.getPopupView();
                // measure(0, 0) measures the popup unconstrained, so its natural width and height
                // are known before it is shown.
                popupView.measure(0, 0);
                int popupWidth = popupView.getMeasuredWidth();
                int popupHeight = popupView.getMeasuredHeight();
                int[] location = new int[2];
                rlCoupon.getLocationInWindow(location);
                // Arrow offset from the popup's left edge. For example, a 600 px popup, a 200 px
                // value text and a 44 px dimen give 600 - (100 + 44) = 456.
                int triangleX = popupWidth - (tvCouponValue.getWidth() / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.wm_x44));
                popupWindow.setTriangleX(triangleX);
                // Right-aligns the popup against the screen relative to the row's x. For example,
                // a 1080 px screen, row x 0 and popup width 600 give px 480; py puts it just below
                // the row.
                int px = ScreenUtils.getScreenWidth(mContext) - location[0] - popupWidth;
                int py = location[1] + rlCoupon.getHeight();
                popupWindow.showAtLocation(tvCouponValue, Gravity.NO_GRAVITY, px, py);
            }
        });
    }

    /**
     * 选择支付方式回调,然后再绑定优惠券
     *
     * @param event 选择支付方式的 event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectPayMethodEvent(GoPayEvent event) {
        // payPopupWindow is created in showPayPopupWidow before this event can come from it. The
        // chosen method is stored in the base field currentPayPos, which the later payment uses.
        payPopupWindow.dismissPopupWindow();
        currentPayPos = event.mPayMethod;
        // Binding runs first; only its success triggers goPay, so the server sees the chosen
        // coupon before payment.
        httpBindOrderCoupon();
    }

    /**
     * 优惠券选择回调
     *
     * @param event 选择优惠券返回的 event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(MaxDiscountModel event) {
        // Events for other orders are ignored, with the match made case-insensitively; the bill
        // must already be loaded.
        if (mOrderInfo.orderNo.equalsIgnoreCase(event.orderNo)) {
            mCouponUseInfo = event;
            if (TextUtils.isEmpty(event.id)) {
                switchButton.setChecked(false);
            } else {
                switchButton.setChecked(true);
            }
            updateUI(event);
        }
    }

    private void updateUI(MaxDiscountModel couponInfo) {
        // Resets row visibility, the coupon description and the prepay row before choosing a
        // branch, so state left by an earlier coupon choice does not leak into this one.
        rlCouponSwitch.setVisibility(View.VISIBLE);
        ivCouponArrayIv.setVisibility(View.VISIBLE);
        llCouponDescription.removeAllViews();
        rlPrepay.setVisibility(View.GONE);
        if (("9911199111").equalsIgnoreCase(mOrderInfo.discountType)) {
            // 旅行卡优惠
            showTravelCouponUI(couponInfo);
        } else {
            if (TextUtils.isEmpty(couponInfo.id)) {
                showNoSelectCouponUi();
            } else {
                showCouponValueUi(couponInfo);
                showCouponIconAndNameUI(couponInfo);
            }
        }
        // Must run before showNeedPayInfoUI, because it may overwrite couponInfo.amount with the
        // prepay-adjusted amount that the next call displays.
        computeAmountWithCouponAndPrepay(couponInfo);
        showNeedPayInfoUI(couponInfo);
    }

    /**
     * 展示优惠券优惠vlaue
     *
     * @param couponInfo 优惠券信息
     */
    private void showCouponValueUi(MaxDiscountModel couponInfo) {
        // The default text is the discount in yuan. A "coupon" with couponType 4 appends its
        // trimmed description.
        String resultStr = String.format(getString(R.string.evcos_unit_discount_yuan), StringUtil.formatFee(couponInfo.discount));
        if ("coupon".equalsIgnoreCase(couponInfo.type) && 4 == couponInfo.couponType) {
            if (!TextUtils.isEmpty(couponInfo.description)) {
                resultStr += couponInfo.description.trim();
            }
        }
        // A card, or a model with flag 1, whose cardType is 2 shows the discount-card format with
        // discountAmount. If a limitAmountToast exists, the tip popup is shown and the text falls
        // back to the plain discount.
        if (("card".equalsIgnoreCase(couponInfo.type) || couponInfo.flag == 1) && 2 == couponInfo.cardType) {
            // 折扣卡优惠
            resultStr = String.format(getString(R.string.evcos_unit_discount),
                    StringUtil.formatFee(couponInfo.discount), couponInfo.discountAmount);
            if (!TextUtils.isEmpty(couponInfo.limitAmountToast)) {
                showLimitInfoUI(couponInfo.limitAmountToast);
                // 如果显示了该 toast,优惠 value 部分需要转换为优惠后 xxx 元
                resultStr = String.format(getString(R.string.evcos_unit_discount_yuan), StringUtil.formatFee(couponInfo.discount));
            }
        }
        tvCouponValue.setText(resultStr);
        // 金额显示成红色
        tvCouponValue.setTextColor(redColor);
    }

    private void showCouponIconAndNameUI(MaxDiscountModel couponInfo) {
        llCouponDescription.removeAllViews();
        // Later checks override earlier ones: ticket by default, discount ticket for couponType 4,
        // the free-card icon for a card or flag 1, and the discount-card icon when cardType is
        // also 2.
        int frontIconResId = R.drawable.evcos_icon_ticket_normal;
        if (4 == couponInfo.couponType) {
            frontIconResId = R.drawable.evcos_icon_ticket_discount;
        }
        if ("card".equalsIgnoreCase(couponInfo.type) || couponInfo.flag == 1) {
            frontIconResId = R.drawable.evcos_card_free;
            if (2 == couponInfo.cardType) {
                frontIconResId = R.drawable.evcos_icon_discount_card;
            }
        }
        CouponDescriptionView couponDescriptionView = CouponDescriptionView.newInstance(llCouponDescription);
        couponDescriptionView.showFrontIcon(frontIconResId, true);
        couponDescriptionView.showCardFreeUI(couponInfo.name);
        llCouponDescription.addView(couponDescriptionView);
    }

    /**
     * 结算时需要支付的部分
     *
     * @param couponInfo 优惠券信息
     */
    private void showNeedPayInfoUI(MaxDiscountModel couponInfo) {
        // Also stores the amount due, which httpBindOrderCoupon reads to tell goPay whether
        // anything is left to pay.
        mPayAmount = couponInfo.amount;
        tvPayAmount.setText(StringUtil.formatFee(couponInfo.amount));
        // The reduced line appears only for a positive discount, so a zero or negative value hides
        // it.
        if (couponInfo.discount > 0) {
            tvReducedAmount.setText(String.format(getString(R.string.evcos_pay_reduced), couponInfo.discount));
            tvReducedAmount.setVisibility(View.VISIBLE);
        } else {
            tvReducedAmount.setVisibility(View.GONE);
        }
    }

    /**
     * 计算需要支付的部分,需要结合优惠券、预付款
     *
     * @param couponInfo 优惠券信息
     */
    private void computeAmountWithCouponAndPrepay(MaxDiscountModel couponInfo) {
        // Applies only when the bill has prepay. With a coupon applied, the discount is taken off
        // the total, and prepay then covers up to what remains. For example, a total of 30, a
        // discount of 5 and prepay 20 leave 5 due with 20 used, while prepay 40 uses 25 and leaves
        // 0. A non-positive remainder uses no prepay. Without prepay, couponInfo.amount is left as
        // the model gave it.
        if (mOrderInfo.paymentAdvance > 0) {
            double usePrepayAmount = mOrderInfo.paymentAdvance;
            double amount = mOrderInfo.totalMoney;
            if (!TextUtils.isEmpty(couponInfo.id)) {
                amount = mOrderInfo.totalMoney - couponInfo.discount;
            }
            if (amount > 0) {
                if (mOrderInfo.paymentAdvance > amount) {
                    usePrepayAmount = amount;
                    amount = 0;
                } else {
                    amount = amount - mOrderInfo.paymentAdvance;
                }
            } else {
                usePrepayAmount = 0;
                amount = 0;
            }
            // Writes into the passed model, which is usually mCouponUseInfo itself, so the balance
            // check later sees the prepay-adjusted amount.
            couponInfo.amount = amount;
            showUsePrepayUI(usePrepayAmount);
        }
    }

    private void showUsePrepayUI(double usePrepayAmount) {
        if (mOrderInfo.paymentAdvance > 0) {
            // Shows the prepay actually used, not the full prepay, for example "25.00元" when
            // prepay is 40 and 25 remains.
            tvPrepay.setText(String.format(Locale.getDefault(), "%.2f元", usePrepayAmount));
            rlPrepay.setVisibility(View.VISIBLE);
        } else {
            rlPrepay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving while the page is finishing are dropped so no request or navigation
        // starts.
        if (isFinishing()) {
            return;
        }
        Map<String, String> maps = new HashMap<>();
        switch (v.getId()) {
            case R.id.rl_coupon_layout: {
                // 切换优惠券
                WMAnalyticsUtils.onEvent("03009005");
                gotoSelectCouponActivity();
                break;
            }
            case R.id.ll_stop_code_inquiry: {
                clickStopChargeCodeInquiry();
                break;
            }
            case R.id.pay_btn: {
                // Payment always begins with a fresh balance query; the popup is only shown from
                // its reply.
                httpGetAccountAmountByUser();
                break;
            }
            case R.id.rl_recommend: {
                WMAnalyticsUtils.onEvent("3009006");
                // 点击推荐信息
                clickRecommend();
                break;
            }
            default:
                break;
        }
    }


    private void showPayPopupWidow(AccountAmountInfo amountInfo) {
        // The popup is created once and reused for later pay attempts, each time refreshed with
        // the current bill, the balance and whether the balance covers the amount.
        if (payPopupWindow == null) {
            payPopupWindow = new PayPopupWindow(this);
        }
        payPopupWindow.showPayUI(mOrderInfo, amountInfo, isBalanceEnoughToPay(amountInfo));
        payPopupWindow.showAtLocation(llContentContainer, Gravity.BOTTOM, 0, 0);
    }

    private void gotoSelectCouponActivity() {
        // 如果有预授权，不可选择优惠券
        if (mOrderInfo != null && mOrderInfo.authorizationStatus == 7) {
            return;
        }
        // 旅行卡优惠时不可选择优惠券
        if (mOrderInfo != null && !("9911199111").equalsIgnoreCase(mOrderInfo.discountType)) {
            // Also requires a known count (total >= 0), so a -1 reply blocks the picker. The
            // current applied model is passed along, and the picker's choice returns through
            // couponUseEvent.
            if (mCouponInfo != null && mCouponInfo.total >= 0) {
                UseCouponActivity.start(mOrderInfo.orderNo, "1",
                        String.valueOf(mOrderInfo.electricCount),
                        String.valueOf(mOrderInfo.totalMoney),
                        String.valueOf(mOrderInfo.serviceFee),
                        mOrderInfo.provinceCode,
                        mOrderInfo.cityCode,
                        mCouponUseInfo);
            }
        }
    }

    /***
     *  点击停止充电码查询
     */
    private void clickStopChargeCodeInquiry() {
        // Informational dialog with one acknowledge button; its listener adds no action beyond
        // closing through the dialog utility.
        CommonDialogUtil.showCustomNoCancelDialog(this,
                getString(R.string.evcos_stop_charging_code_dialog_title),
                getString(R.string.evcos_stop_charging_code_dialog_content),
                getString(R.string.wm_know),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    private void clickRecommend() {
        if (mAdinfo != null && !TextUtils.isEmpty(mAdinfo.getForwardUrl())) {
            String pageFromFlag = "";
            // Ads with extend type "3" open the web page with the "mall" page flag; all others
            // pass an empty flag.
            if ("3".equalsIgnoreCase(mAdinfo.getExtendType())) {
                pageFromFlag = "mall";
            }
            PageJumpUtil.goWebUrl(EvcosPayConfirmActivity.this, "", mAdinfo.getForwardUrl(), pageFromFlag, true);
        }
    }


    @Override
    protected void payResultSuccess(String errCode) {
        // Also reached when binding fails with 40204; the page finishes before the result page
        // opens.
        finish();
        JumpUtil.gotoPayResult(mOrderInfo.orderNo, isFromOrderList);
    }

    @Override
    protected void payResultFail(int type, String s) {
        // Only the message is shown; the failure type is not used here.
        ToastUtil.showToast(s);
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It navigates to the order list or the main page with CLEAR_TOP, so
        // activities above that target are removed, then finishes this page.
        ARouter.getInstance().build(isFromOrderList ? "/auth/OrderListActivity" : "/getngo/MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        finish();
    }
}
