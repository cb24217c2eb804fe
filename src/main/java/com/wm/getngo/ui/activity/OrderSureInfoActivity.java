/*
 * Shows a rental order for confirmation and takes it through creation and payment. httpGetData
 * prices the trip from the vehicle and times injected from the launch intent, then
 * httpGetCouponCount fetches the best discount, and only after both succeed are the car, fee and
 * coupon views filled and the loading layout switched to content. The fee breakdown in
 * calOrderInfo, the discount model in couponUseEvent and mIndemnityPrice together decide payMoney,
 * which the non-deductible switch and incoming coupon events recompute. Submitting creates the
 * order, queries the account balance for payMoney and opens a payment popup whose dismissal opens
 * the order detail page and finishes this screen.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.wm.getngo.R;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.CalOrderInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.SwitchButton;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launch extras named after the package-visible fields below are injected under this route
 * before httpGetData reads them.
 */
@Route(path = "/auth/OrderSureInfoActivity")
public class OrderSureInfoActivity extends BaseNewPayActivity {

    private String mNotificationAdId = "23";
    private TextView tvCarModle, tvCarGear, tvCarSeat, tvCarDisplacement;
    private TextView tvPickupTime, tvPickupBranch, tvReturnTime, tvReturnBranch, tvUseCarTime;
    private TextView tvRentCost, tvRentTime, rvdeductibleSum, tvDeductiblePrice, rvDeductibleInfo;
    private TextView tvCouponCount, tvOrderTotalCost, tvTotalCost, tvNote;
    private TextView payMoneyTv;
    private TextView tvDeductibleService;

    private TextView balanceTv;
    private ImageView ivCouponMore, balanceIv, wechatIv, alipayIv;
    private PopupWindow pop;
    private LinearLayout popLayout;

    private LoadingLayout loadingLayout;

    private ImageView[] imgs;

    private RelativeLayout rvDedutibleServiceDetial;
    private ImageView ivCar;
    private SwitchButton btnDeductibleService;

    private int textColor, grayColor, redColor;

    /**
     * Price breakdown returned by calByCreate; it stays null until httpGetData succeeds, yet the
     * switch listener, the coupon row click and couponUseEvent all dereference it.
     */
    private CalOrderInfo calOrderInfo;

    /**
     * Best-discount result from maxDiscount, later updated in place by coupon events; a non-empty
     * id means a coupon is applied and its amount replaces the plain fee total.
     */
    private MaxDiscountModel couponUseEvent;

    /**
     * First value of fee map entry "1", set by refreshOrderInfoUI and added back onto a coupon
     * amount whenever the non-deductible switch is on.
     */
    private float mIndemnityPrice;
    /**
     * Amount to pay as a two-decimal string, e.g. 123.5 becomes "123.50"; the same string goes to
     * the balance query and the pay popup.
     */
    private String payMoney;

    AuthVehicleListInfo vehicleListInfo;
    String pickTime;
    String returnTime;
    String fromName;
    String toName;
    String fromBno;
    String toBno;
    /**
     * Filled from the created order: mOrderCode is handed to goPay and mOrderId to the detail page
     * opened when the pay popup closes.
     */
    private String mOrderId;
    private String mOrderCode;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_sure_info;
    }

    @Override
    protected void initVariable() {
        textColor = ContextCompat.getColor(mContext, R.color.getngo_212121);
        grayColor = ContextCompat.getColor(mContext, R.color.getngo_9e9e9e);
        redColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_confirm_order));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.wm_rule_explain), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 规则说明
                PageJumpUtil.goWebUrl(OrderSureInfoActivity.this, getString(R.string.wm_auth_rule_explain), H5Config.H5_RULE_URL, "useCarRule", true);
            }
        });
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        loadingLayout = findViewById(R.id.loading);
        // Retry re-runs the whole load chain, which ends either in the content view or in the
        // error view again.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        ivCar = (ImageView) findViewById(R.id.iv_car);
        tvCarModle = (TextView) findViewById(R.id.tv_car_modle);
        tvCarGear = (TextView) findViewById(R.id.tv_car_gear);
        tvCarSeat = (TextView) findViewById(R.id.tv_car_seat);
        tvCarDisplacement = (TextView) findViewById(R.id.tv_car_displacement);

        tvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
        tvPickupBranch = (TextView) findViewById(R.id.tv_pickup_branch);
        tvReturnTime = (TextView) findViewById(R.id.tv_return_time);
        tvReturnBranch = (TextView) findViewById(R.id.tv_return_branch);
        tvUseCarTime = (TextView) findViewById(R.id.tv_use_car_time);

        tvDeductibleService = (TextView) findViewById(R.id.tv_deductible_service);
        btnDeductibleService = (SwitchButton) findViewById(R.id.btn_deductible_service);
        rvDedutibleServiceDetial = (RelativeLayout) findViewById(R.id.rv_deductible_service);
        btnDeductibleService.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                double totalCost = 0;
                DecimalFormat df = new DecimalFormat("0.00");
                // On: the total includes the non-deductible fee, or with an applied coupon it is
                // the coupon amount plus mIndemnityPrice, e.g. amount 250 and indemnity 40 give
                // "290.00".
                if (isChecked) {
                    // 计免责服务
                    tvDeductibleService.setText("不计免赔服务");
                    rvDedutibleServiceDetial.setVisibility( View.VISIBLE);

                    totalCost = calOrderInfo.getFeeDetails().getTotalAmount();

                    if (couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId())) {
                        totalCost = couponUseEvent.getAmount() + mIndemnityPrice;
                    }

                    payMoney = df.format(totalCost);

                } else {
                    // 不计免责

                    JsonArray rentInfoArray = calOrderInfo.getFeeDetails().getFeeMap().getAsJsonArray("1");

                    // The label takes the text before the first "x" in the second element of fee
                    // map entry "1", e.g. "40x2" gives "不计免赔服务(40)"; that array must hold at least
                    // two elements.
                    if (rentInfoArray != null && !TextUtils.isEmpty(rentInfoArray.get(1).getAsString())) {
                        String[] strArr = rentInfoArray.get(1).getAsString().split("x");
                        if (strArr.length > 0) {
                            tvDeductibleService.setText(String.format("不计免赔服务(%s)", strArr[0]));
                        }
                    }

                    rvDedutibleServiceDetial.setVisibility(View.GONE);
                    // Off: the total without the non-deductible fee, or the coupon amount alone
                    // when a coupon is applied.
                    totalCost = calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible();
                    if (couponUseEvent != null && !TextUtils.isEmpty(couponUseEvent.getId())) {
                        totalCost = couponUseEvent.getAmount();
                    }

                    payMoney = df.format(totalCost);

                }
                // Both total views always show the same payMoney, which httpCommitOrder later
                // passes to the balance query.
                tvTotalCost.setText(String.format("%s元", payMoney));
                tvOrderTotalCost.setText(String.format("%s元", payMoney));
            }
        });

        tvRentCost = (TextView) findViewById(R.id.tv_rent_cost);
        tvRentTime = (TextView) findViewById(R.id.tv_rent_time);
        rvdeductibleSum = (TextView) findViewById(R.id.tv_deductible_sum);
        tvDeductiblePrice = (TextView) findViewById(R.id.tv_deductible_price);
        rvDeductibleInfo = (TextView) findViewById(R.id.tv_deductible_info);
        tvTotalCost = (TextView) findViewById(R.id.tv_total_cost);
        tvNote = (TextView) findViewById(R.id.tv_note);

        tvCouponCount = (TextView) findViewById(R.id.tv_coupon_count);
        ivCouponMore = (ImageView) findViewById(R.id.iv_coupon_more);

        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coupon list opens only after the discount result has arrived; the price is
                // sent as the same String.valueOf text that couponUseEvent compares against an
                // event's order number.
                if (couponUseEvent != null && (couponUseEvent.getTotal() >= 0 || couponUseEvent.getCouponNum() >= 0)) {
                    ARouter.getInstance().
                            build("/getngo/CouponListActivity").
                            withInt("page", 3).
                            withString("type", "2").
                            withString("price", String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible())).
                            withString("orderId", String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible())).
                            withString("id", couponUseEvent != null ? couponUseEvent.getId() : "").
                            navigation();
                }
            }
        });

        tvOrderTotalCost = (TextView) findViewById(R.id.tv_order_total_cost);

        findViewById(R.id.tv_submit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event before the order request is sent.
                WMAnalyticsUtils.onEvent(mContext,"100012");
                 httpCommitOrder();
            }
        });

        findViewById(R.id.ll_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpUtil.goWebUrl(OrderSureInfoActivity.this, "会员协议", H5Config.H5_USER_RULE_URL, "memberRule", false);
            }
        });

        // The configured note replaces the layout's default text only when it is non-empty.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getSuerOrder())) {
            tvNote.setText(DataUtil.getConfigInfo().getSuerOrder());
        }

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Prices the trip for the fixed city, the vehicle's vtno and the pick and return times on
        // an IO thread, delivering the result on the main thread.
        addSubscription(Api.getInstance()
                .calByCreate(Constants.AUTH_CITY_CODE, vehicleListInfo.getVtno(), pickTime, returnTime)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<CalOrderInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<CalOrderInfo> orderInfoResult) {
                        closeDialog();
                        // Only status "10000" with non-null data continues; any other status or
                        // missing data puts the server message into the error view and stops the
                        // chain.
                        if ("10000".equals(orderInfoResult.status)) {
                            if (orderInfoResult.data != null) {
                                calOrderInfo = orderInfoResult.data;

                                // The discount lookup needs calOrderInfo's totals, so it starts
                                // only after they are stored.
                                httpGetCouponCount();
                            } else {
                                loadingLayout.setErrorText(orderInfoResult.msg);
                                loadingLayout.showError();
                            }
                        } else {
                            loadingLayout.setErrorText(orderInfoResult.msg);
                            loadingLayout.showError();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private void httpGetCouponCount() {

        // Asks for the best discount against the fee total without the non-deductible part, the
        // same amount later used as the coupon order number.
        addSubscribe(Api.getInstance2()
                .maxDiscount("2", "0", String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()), "0","","")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {

                        couponUseEvent = couponInfo;
                        // Setting the order number to the current price string lets this model
                        // pass couponUseEvent's match when initCouponLayout applies it, and lets
                        // later events for the same price match too.
                        couponUseEvent.setOrderNo(String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()));
                        // The switch starts on, so the first total includes the non-deductible
                        // fee.
                        btnDeductibleService.setChecked(true);

                        // refreshOrderInfoUI must run before initCouponLayout: it sets
                        // mIndemnityPrice, which an applied coupon's total adds, and the coupon
                        // total then overrides the plain fee total it wrote.
                        refreshCarInfoUI();
                        refreshOrderInfoUI();

                        initCouponLayout();

                        loadingLayout.showContent();

                    }
                }));

    }


    /**
     * Fills the car and trip views from the launch fields; the car image is loaded only when a
     * small image URL is present.
     */
    private void refreshCarInfoUI() {
        if (!TextUtils.isEmpty(vehicleListInfo.getSmallImg())) {
            GlideImageLoader.loadSmallImage(this, ivCar, vehicleListInfo.getSmallImg());
        }

        tvCarModle.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
        tvCarGear.setText(vehicleListInfo.getGear());
        tvCarSeat.setText(String.format("%s", vehicleListInfo.getSeat()));
        tvCarDisplacement.setText(String.format("%s", vehicleListInfo.getVolume()));

        tvPickupTime.setText(DateUtils.formatOrderTime(pickTime));

        tvPickupBranch.setText(fromName);

        tvReturnTime.setText(DateUtils.formatOrderTime(returnTime));

        tvReturnBranch.setText(toName);

        // Rental duration text is derived from the pick and return time strings.
        tvUseCarTime.setText(String.format("共计%s", DateUtils.getDatePoor(pickTime, returnTime)));
    }

    private void refreshOrderInfoUI() {

        // Fee map entry "0" holds the rent as [amount, detail text] and entry "1" the
        // non-deductible fee in the same shape; each present array needs at least two elements.
        JsonArray rentInfoArray = calOrderInfo.getFeeDetails().getFeeMap().getAsJsonArray("0");
        JsonArray rentDeductable = calOrderInfo.getFeeDetails().getFeeMap().getAsJsonArray("1");

        DecimalFormat df = new DecimalFormat("0.00");
        if (rentInfoArray != null) {
            tvRentCost.setText(String.format("%s元", df.format(rentInfoArray.get(0).getAsFloat())));
            tvRentTime.setText(String.format("%s", rentInfoArray.get(1).getAsString()));
        }

        if (rentDeductable != null) {
            mIndemnityPrice = rentDeductable.get(0).getAsFloat();

            rvdeductibleSum.setText(String.format("%s元", df.format(rentDeductable.get(0).getAsFloat())));
            rvDeductibleInfo.setText(String.format("%s", rentDeductable.get(1).getAsString()));
        }

        if (rentDeductable != null && !TextUtils.isEmpty(rentDeductable.get(1).getAsString())) {
            // Shows only the text before the first "x" of the detail, e.g. "40x2" gives "40".
            String[] strArr = rentDeductable.get(1).getAsString().split("x");
            if (strArr.length > 0) {
                tvDeductiblePrice.setText(String.format("%s", strArr[0]));
            }
        }

        // Picks the total matching the switch state; initCouponLayout may replace it right
        // afterwards with a coupon-based total.
        if (btnDeductibleService.isChecked()) {
            payMoney =  df.format(calOrderInfo.getFeeDetails().getTotalAmount());
        } else {
            payMoney = df.format(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible());
        }

        tvTotalCost.setText(String.format("%s元", payMoney));
        tvOrderTotalCost.setText(String.format("%s元", payMoney));
    }

    /**
     * 查询的账户余额
     */
    private void httpGetAccountAmountByUser(String payMoney ) {

        // Asks for the balance usable for the user's phone number against payMoney; onNext closes
        // the dialog and opens the pay popup with that result.
        showDialog();
        addSubscribe(Api.getInstance2()
                .getAccountPayAmount(getCurrentUser().getPhone(),payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(OrderSureInfoActivity.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());;
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();

                        // 显示弹框
                        showPayWindow(data,payMoney);
                    }
                }));

    }


    private void httpCommitOrder() {
        // Creates the order with the shown car, branches, times, coupon and non-deductible choice,
        // then asks whether the balance covers what is to pay.
        showDialog();
        // The switch state is sent as "1" or "0", and the coupon id only when a discount result
        // exists, otherwise null.
        addSubscription(Api.getInstance()
                .createAuthOrder(Constants.AUTH_CITY_CODE, vehicleListInfo.getVtno(),
                        couponUseEvent != null ? couponUseEvent.getId() : null, fromBno, toBno, pickTime, returnTime,
                        btnDeductibleService.isChecked() ? "1" : "0", ApiConfig.DEVICE_NO, getCurrentUser().getCode())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<OrderInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        showToast(getString(R.string.http_no_net));
                    }

                    @Override
                    public void onNext(Result<OrderInfo> result) {
                        closeDialog();
                        // The order id and code are stored before the balance query because the
                        // popup's pay button and dismiss listener read them.
                        if ("10000".equals(result.status) && result.data != null) {
                            mOrderId = result.data.getOrderInfo().getId();
                            mOrderCode = result.data.getOrderInfo().getCode();
                            // payMoney as last set by the switch, refreshOrderInfoUI or a coupon
                            // event is the amount queried and shown.
                            httpGetAccountAmountByUser(payMoney);
                        } else {
                            showToast(result.msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }


    /**
     * The popup is built only on the first call; later calls reuse it, keeping the first call's
     * amount text and the accountAmountInfo captured by its listeners, and only replay the
     * slide-in animation.
     */
    private void showPayWindow(AccountAmountInfo accountAmountInfo,String payMoney) {
        if (pop == null) {

            pop = new PopupWindow(this);

            View view = getLayoutInflater().inflate(
                    R.layout.view_pay_popupwindows, null);

            popLayout = view.findViewById(R.id.ll_popup);

            pop.setWidth(LayoutParams.MATCH_PARENT);
            pop.setHeight(LayoutParams.WRAP_CONTENT);

            // A background drawable with focusable and outside-touchable set lets touches outside
            // the window dismiss it, which then runs the dismiss listener.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);

            // 设置弹窗内容
            pop.setContentView(view);

            LinearLayout parent = view.findViewById(R.id.parent);

            payMoneyTv = parent.findViewById(R.id.pay_money_tv);
            balanceTv = parent.findViewById(R.id.ll2_rl1_tv);
            balanceIv = parent.findViewById(R.id.ll2_rl1_iv);
            wechatIv = parent.findViewById(R.id.ll2_rl2_iv);
            alipayIv = parent.findViewById(R.id.ll2_rl3_iv);

            // Position 0 is balanceIv, 1 wechatIv and 2 alipayIv; clickPay's positions index this
            // array.
            imgs = new ImageView[]{balanceIv,wechatIv,alipayIv};

            payMoneyTv.setText(String.format("%s元",payMoney));
            // A total of "0", compared as text, hides the balance row and preselects position 1;
            // otherwise type "1" preselects the balance and any other type shows the not-enough
            // text and preselects position 1.
            if("0".equals(accountAmountInfo.totalAmount)){
                // 无余额
                clickPay(1);
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.GONE);
            }else{
                if("1".equals(accountAmountInfo.type)){
                    // 余额充足
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext,R.color.app_text_color2));

                    clickPay(0);
                }else{
                    // 余额不足
                    balanceTv.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                    balanceTv.setTextColor(ContextCompat.getColor(mContext,R.color.app_text_color3));

                    clickPay(1);
                }
                parent.findViewById(R.id.ll2_rl1).setVisibility(View.VISIBLE);
            }

            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();

                    popLayout.clearAnimation();
                }
            });

            parent.findViewById(R.id.ll2_rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The balance row can be chosen only when type is "1"; otherwise a toast asks
                    // for another method.
                    if("1".equals(accountAmountInfo.type)) {
                        clickPay(0);
                    }else{
                        showToast("余额不足，请选择其他支付方式");
                    }
                }
            });
            parent.findViewById(R.id.ll2_rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickPay(1);
                }
            });
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickPay(2);
                }
            });

            // Pays the created order by its code through goPay with "0" as the first argument.
            parent.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击支付
                    goPay("0",mOrderCode);
                }
            });

            parent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop.dismiss();

                    popLayout.clearAnimation();
                }
            });

            // Every dismissal, whether by the close icon, the top area, an outside touch or
            // closePayPop after success, opens the order detail for mOrderId and finishes this
            // screen.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    ARouter.getInstance().build("/auth/OrderAuthInfoActivity").
                            withString("orderId", mOrderId).
                            navigation();

                    finish();
                    LogUtil.e("支付框 消失 -->");
                }
            });

        }

        // 动画
        Animation in = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);

        popLayout.startAnimation(in);

        pop.showAtLocation(tvCarModle, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The null checks let this run even if the popup was never built; dismissing a showing popup
     * triggers the navigation in its dismiss listener.
     */
    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if(popLayout != null) {
            popLayout.clearAnimation();
        }
    }

    /**
     * 选择支付方式
     */
    private void clickPay(int pos){
        // Choosing the current position again does nothing; otherwise only the chosen index gets
        // the pressed icon. Every call comes from inside showPayWindow after imgs is built.
        if(pos == currentPayPos){
            return;
        }
        currentPayPos = pos;
        for(int i=0;i<imgs.length;i++){
            if(i == pos){
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            }else{
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    private void initCouponLayout() {
        // With an applied coupon it goes through couponUseEvent to show the discount and recompute
        // the total; otherwise couponNum -1 shows no offer in gray without the arrow, 0 shows no
        // recommendation, and any other count n shows "n张可用" in red.
        if (!TextUtils.isEmpty(couponUseEvent.getId())) {
            couponUseEvent(couponUseEvent);
        } else {
            if (couponUseEvent.getCouponNum() == -1) {
                tvCouponCount.setText("无优惠");
                tvCouponCount.setTextColor(grayColor);
                ivCouponMore.setVisibility(View.GONE);
            } else if (couponUseEvent.getCouponNum() == 0) {
                tvCouponCount.setText("暂无推荐");
                tvCouponCount.setTextColor(textColor);
                ivCouponMore.setVisibility(View.VISIBLE);
            } else {
                tvCouponCount.setText(couponUseEvent.getCouponNum() + "张可用");
                tvCouponCount.setTextColor(redColor);
                ivCouponMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Coupon choices arrive on the main thread; both calOrderInfo and couponUseEvent must already
     * be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(MaxDiscountModel event) {
        // An event is applied only when its order number equals the current price string, e.g. a
        // total of 300.0 needs "300.0"; the chosen coupon's four fields are copied into the
        // existing model and its other fields stay.
        if (event.getOrderNo().equals(String.valueOf(calOrderInfo.getFeeDetails().getTotalAmountNoNonDeductible()))) {
            couponUseEvent.id = event.id;
            couponUseEvent.discount = event.discount;
            couponUseEvent.amount = event.amount;
            couponUseEvent.description = event.description;
            // An event with an empty id clears the coupon and falls back to the count text from
            // initCouponLayout, which cannot loop back here because the id is empty.
            if (TextUtils.isEmpty(couponUseEvent.getId())) {
                initCouponLayout();
            } else {
                StringBuilder couponInfoBuilder = new StringBuilder(String.format(getResources().getString(R.string.share_unit_yuan_minus), couponUseEvent.getDiscount()));
                // Coupon type 4 also appends the coupon description after the discount.
                if(String.valueOf(event.getCouponType()).equals("4"))
                    couponInfoBuilder.append(" " + couponUseEvent.description);
                tvCouponCount.setText(couponInfoBuilder);
            }
            tvCouponCount.setTextColor(redColor);
            ivCouponMore.setVisibility(View.VISIBLE);

            // Switch on adds mIndemnityPrice to the coupon amount, e.g. amount 180 and indemnity
            // 30 give "210.00"; switch off uses the amount alone.
            double totalMoney = 0.00;
            if (btnDeductibleService.isChecked()) {
                totalMoney += event.getAmount();
                totalMoney += mIndemnityPrice;
            } else {
                totalMoney += event.getAmount();
            }
            payMoney = new DecimalFormat("0.00").format(totalMoney);

            tvTotalCost.setText(String.format(getResources().getString(R.string.share_unit_yuan_unchanged), new DecimalFormat("0.00").format(totalMoney)));
            tvOrderTotalCost.setText(String.format(getResources().getString(R.string.share_unit_yuan_unchanged), new DecimalFormat("0.00").format(totalMoney)));
        }
    }

    @Override
    protected void onResume() {
        // Hides any open soft keyboard whenever the screen resumes.
        KeyBoardUtils.hideKeyBoard(this);
        super.onResume();
    }

    @Override
    protected void payResultSuccess(String payType) {

        // Posts an order-tip update with "01", then closing the popup leads through its dismiss
        // listener to the order detail page.
        EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
        // 关闭支付框
        closePayPop();
    }

    @Override
    protected void payResultFail(int httpCode,String msg) {
        // On a failed payment the popup stays open and only the message is shown.
        showToast(msg);
    }
}
