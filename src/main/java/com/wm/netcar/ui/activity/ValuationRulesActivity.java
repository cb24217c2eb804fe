/*
 * Shows the fee breakdown of a ride order or fare estimate, together with a rules panel that can
 * be opened and closed and a list of rates. Intent extras are injected into the package-private
 * fields, and the title, the status line and every fee row then read them. httpGetData always
 * requests the rate list, but fills the fee rows only when a fee details object was passed. Each
 * fee row comes from an item of OrderFeeDetails and is hidden when its amount is missing, empty or
 * zero. The rules panel sits below the cost block and slides in and out under a check box; its
 * animators are built only after the panel has been laid out, and the scroll view follows each
 * slide.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.OrderFeeDetails;
import com.wm.netcar.entity.RateEntity;
import com.wm.netcar.ui.adapter.RateAdapter;

@Route(path = "/netcar/ValuationRulesActivity")
public class ValuationRulesActivity extends BaseNewActivity {

    private RelativeLayout mRlContent;
    private LinearLayout mLlCostInfo;
    private LinearLayout mLlValuationRules;
    private CheckBox mCbRules;
    private TextView mTvOrderTip;
    private TextView mTvAmount;
    private TextView mTvType;
    private TextView mTvTime;
    private LinearLayout mLlStartPrice;
    private TextView mTvStartPrice;
    private TextView mTvStartFormula;
    private LinearLayout mLlMileagePrice;
    private TextView mTvMileagePrice;
    private TextView mTvMileageFormula;
    private TextView mTvDurationPrice;
    private TextView mTvDurationFormula;
    private LinearLayout mLlDurationPrice;
    private LinearLayout mLlLongDistancePrice;
    private TextView mTvLongDistancePrice;
    private TextView mTvLongDistanceFormula;
    private TextView mTvMinConsumeFormula;
    private TextView mTvMinConsumeFee;
    private LinearLayout mLlMinConsumeFee;
    private TextView mTvLongTripFormula;
    private TextView mTvLongTripFee;
    private LinearLayout mLlLongTripFee;
    private TextView mTvEtcFormula;
    private TextView mTvEtcFee;
    private LinearLayout mLlEtcFee;
    private TextView mTvRoadBridgeFormula;
    private TextView mTvRoadBridgeFee;
    private LinearLayout mLlRoadBridgeFee;
    private TextView mTvParkFormula;
    private TextView mTvParkFee;
    private LinearLayout mLlParkFee;
    private TextView mTvAdditionalFormula;
    private TextView mTvAdditionalFee;
    private LinearLayout mLlAdditionalFee;
    private TextView mTvCancelFormula;
    private TextView mTvCancelFee;
    private LinearLayout mLlCancelFee;
    private TextView mTvDriverCancelFormula;
    private TextView mTvDriverCancelFee;
    private LinearLayout mLlDriverCancelFee;
    private View mVPaymodeLine;
    private TextView mTvPayMode;
    private RelativeLayout mRlPayMode;
    private LinearLayout mLlCoupon;
    private TextView mTvCoupon;
    private ScrollView mScrollView;

    /**
     * initRuleAnim builds these from the panel's laid-out height. The check box listener starts
     * them, and they stay null until that posted step has run.
     */
    private ObjectAnimator inAnimator;
    private ObjectAnimator outAnimator;
    /**
     * These six fields are package-private, not private, because the generated injector in the
     * same package assigns them directly from the launch Intent.
     */
    OrderFeeDetails mFeeDetailsBean;
    boolean isEstimate;
    String mOrderStatus;
    String mCoupon;
    String mAmount;
    String mOrderTime;
    private WMTitleBar mTitleBar;
    private RecyclerView mRateRv;
    private RateAdapter mRateAdapter;

    /**
     * Intent extra keys. They match the literal keys the injector reads, so a key renamed here and
     * not there stops that field from being filled.
     */
    public static final String FEE_DETIALS = "feeDetails";
    public static final String IS_ESTIMATE = "isEstimate";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String COUPON = "coupon";
    public static final String AMOUNT = "amount";
    public static final String ORDER_TIME = "orderTime";
    /**
     * Both animator end listeners share this one helper, which delays their follow-up scroll by
     * 300.
     */
    private RxTimerUtil rxTimerUtil = new RxTimerUtil();


    @Override
    protected int setContentViewId() {
        return R.layout.activity_cost_details;
    }

    @Override
    protected void initTitle() {
        // The title depends on isEstimate, so the field must already be injected when this runs;
        // setFeeDatas later sets the title again from the order status.
        mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        mTitleBar.setTitle(isEstimate ? "专车车费预估" : "费用明细");
        mTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // setFeeDatas writes to every view looked up here without null checks, so each id must
        // exist in activity_cost_details, because findViewById returns null for a missing id.
        mScrollView = findViewById(R.id.scrollview);
        mRlContent = findViewById(R.id.rl_content);
        mLlCostInfo = findViewById(R.id.ll_cost_info);
        mLlValuationRules = findViewById(R.id.ll_valuation_rules);
        mCbRules = findViewById(R.id.cb_rules);
        mTvOrderTip = findViewById(R.id.tv_order_tip);
        mTvAmount = findViewById(R.id.tv_amount);
        mTvType = findViewById(R.id.tv_type);
        mTvTime = findViewById(R.id.tv_time);
        mLlStartPrice = findViewById(R.id.ll_start_fee);
        mTvStartPrice = findViewById(R.id.tv_start_price);
        mTvStartFormula = findViewById(R.id.tv_start_formula);
        mLlMileagePrice = findViewById(R.id.ll_mileage_fee);
        mTvMileagePrice = findViewById(R.id.tv_mileage_price);
        mTvMileageFormula = findViewById(R.id.tv_mileage_formula);
        mTvDurationPrice = findViewById(R.id.tv_duration_price);
        mTvDurationFormula = findViewById(R.id.tv_duration_formula);
        mLlDurationPrice = findViewById(R.id.ll_duration_fee);
        mLlLongDistancePrice = findViewById(R.id.ll_long_distance_price);
        mTvLongDistancePrice = findViewById(R.id.tv_long_distance_price);
        mTvLongDistanceFormula = findViewById(R.id.tv_long_distance_formula);
        mTvMinConsumeFormula = findViewById(R.id.tv_min_consume_formula);
        mTvMinConsumeFee = findViewById(R.id.tv_min_consume_fee);
        mLlMinConsumeFee = findViewById(R.id.ll_min_consume_fee);
        mTvLongTripFormula = findViewById(R.id.tv_long_trip_formula);
        mTvLongTripFee = findViewById(R.id.tv_long_trip_fee);
        mLlLongTripFee = findViewById(R.id.ll_long_trip_fee);
        mTvEtcFormula = findViewById(R.id.tv_etc_formula);
        mTvEtcFee = findViewById(R.id.tv_etc_fee);
        mLlEtcFee = findViewById(R.id.ll_etc_fee);
        mTvRoadBridgeFormula = findViewById(R.id.tv_road_bridge_formula);
        mTvRoadBridgeFee = findViewById(R.id.tv_road_bridge_fee);
        mLlRoadBridgeFee = findViewById(R.id.ll_road_bridge_fee);
        mTvParkFormula = findViewById(R.id.tv_park_formula);
        mTvParkFee = findViewById(R.id.tv_park_fee);
        mLlParkFee = findViewById(R.id.ll_park_fee);
        mTvAdditionalFormula = findViewById(R.id.tv_additional_formula);
        mTvAdditionalFee = findViewById(R.id.tv_additional_fee);
        mLlAdditionalFee = findViewById(R.id.ll_additional_fee);
        mTvCancelFormula = findViewById(R.id.tv_cancel_formula);
        mTvCancelFee = findViewById(R.id.tv_cancel_fee);
        mLlCancelFee = findViewById(R.id.ll_cancel_fee);
        mTvDriverCancelFormula = findViewById(R.id.tv_driver_cancel_formula);
        mTvDriverCancelFee = findViewById(R.id.tv_driver_cancel_fee);
        mLlDriverCancelFee = findViewById(R.id.ll_driver_cancel_fee);
        mLlCoupon = findViewById(R.id.ll_coupon);
        mTvCoupon = findViewById(R.id.tv_coupon);
        mVPaymodeLine = findViewById(R.id.v_paymode_line);
        mTvPayMode = findViewById(R.id.tv_pay_mode);
        mRlPayMode = findViewById(R.id.rl_pay_mode);

        // place the rules panel directly below the measured cost info block
        mLlCostInfo.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlValuationRules.getLayoutParams();
                // The runnable runs after layout, when the measured height is real. For example, a
                // cost block measured at 420 px gives the panel a top margin of 420 px, so the
                // panel starts just below the block.
                layoutParams.topMargin = mLlCostInfo.getMeasuredHeight();
                mLlValuationRules.setLayoutParams(layoutParams);
            }
        });

        // animators need the laid-out height of the rules panel
        mLlValuationRules.post(new Runnable() {
            @Override
            public void run() {
                initRuleAnim();
            }
        });

        mCbRules.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box slides the panel in and unchecking slides it out; if the
                // matching animator is already running, it is left alone rather than restarted.
                if (isChecked) {
                    if (!inAnimator.isRunning()) {
                        inAnimator.start();
                    }
                } else {
                    if (!outAnimator.isRunning()) {
                        outAnimator.start();
                    }
                }
            }
        });

        // The adapter starts empty, and getRate fills it when the rate response arrives.
        mRateRv = findViewById(R.id.rv_rate);
        mRateAdapter = new RateAdapter();
        mRateRv.setLayoutManager(new LinearLayoutManager(this));
        mRateRv.setAdapter(mRateAdapter);
    }


    @Override
    protected void initVariable() {
    }

    @Override
    protected void httpGetData() {
        // The rate list is requested before the null check, so it loads even when no fee details
        // were passed; in that case the fee rows keep their layout defaults.
        getRate();
        if (mFeeDetailsBean == null)
            return;
        setFeeDatas();
    }

    private void setFeeDatas() {
        // isEstimate takes precedence over any status. Otherwise status "5" shows the amount due,
        // "3" or "4" the running fee, and any other value, null included, the paid amount. For
        // example, isEstimate false with status "4" gives the current-fee title.
        if (isEstimate) {
            mTvOrderTip.setText("预估支付金额");
            mTitleBar.setTitle("专车车费预估");
        } else if ("5".equals(mOrderStatus)) {
            mTvOrderTip.setText("待支付金额");
            mTitleBar.setTitle("费用明细");
        } else if ("3".equals(mOrderStatus) || "4".equals(mOrderStatus)) {
            mTvOrderTip.setText("当前费用");
            mTitleBar.setTitle("当前费用明细");
        } else {
            mTvOrderTip.setText("已支付金额");
            mTitleBar.setTitle("费用明细");
        }
        // Time and amount are shown exactly as passed in the extras, without formatting.
        mTvTime.setText(mOrderTime);
        mTvAmount.setText(mAmount);
        // The pay mode row is hidden in every case.
        mRlPayMode.setVisibility(View.GONE);
        // Every fee row follows the same rule: it is hidden when its item is null, its amount is
        // empty or the amount parses to zero. So "0.00" hides the row and "12.5" shows it, while a
        // non-numeric amount makes parseDouble throw. The amount text is set whenever the item
        // exists, even if the row stays hidden.
        mLlStartPrice.setVisibility(mFeeDetailsBean.getBaseAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getBaseAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getBaseAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        // The start row gets only its amount; its formula view is not written here.
        if (mFeeDetailsBean.getBaseAmount() != null)
            mTvStartPrice.setText(mFeeDetailsBean.getBaseAmount().getAmount() + "元");

        mLlMileagePrice.setVisibility(mFeeDetailsBean.getMileageAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getMileageAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getMileageAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getMileageAmount() != null) {
            mTvMileagePrice.setText(mFeeDetailsBean.getMileageAmount().getAmount() + "元");
            // Only the text after the first x of the formula is shown, in parentheses: "10 x
            // 2.5/km" splits into "10 " and " 2.5/km" and becomes "( 2.5/km)". The formula must be
            // non-null and contain an x with text after it, or the index 1 lookup fails.
            mTvMileageFormula.setText("(" + mFeeDetailsBean.getMileageAmount().getFormula().split("x")[1] + ")");
        }
        mLlDurationPrice.setVisibility(mFeeDetailsBean.getDurationAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getDurationAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getDurationAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getDurationAmount() != null) {
            mTvDurationPrice.setText(mFeeDetailsBean.getDurationAmount().getAmount() + "元");
            mTvDurationFormula.setText("(" + mFeeDetailsBean.getDurationAmount().getFormula().split("x")[1] + ")");
        }
        mLlLongDistancePrice.setVisibility(mFeeDetailsBean.getLongTripAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getLongTripAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getLongTripAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getLongTripAmount() != null) {
            mTvLongDistancePrice.setText(mFeeDetailsBean.getLongTripAmount().getAmount() + "元");
            mTvLongDistanceFormula.setText("(" + mFeeDetailsBean.getLongTripAmount().getFormula().split("x")[1] + ")");
        }
        mLlMinConsumeFee.setVisibility(mFeeDetailsBean.getMinConsumeAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getMinConsumeAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getMinConsumeAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getMinConsumeAmount() != null) {
            mTvMinConsumeFee.setText(mFeeDetailsBean.getMinConsumeAmount().getAmount() + "元");
            // Unlike the mileage, duration, long-distance and long-trip rows, this row and all the
            // rows after it show the whole formula without splitting it.
            mTvMinConsumeFormula.setText(mFeeDetailsBean.getMinConsumeAmount().getFormula());
        }
        // The row whose views are named long trip is filled from the dispatcher amount, while the
        // long-distance row above uses getLongTripAmount.
        mLlLongTripFee.setVisibility(mFeeDetailsBean.getDispatcherAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getDispatcherAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getDispatcherAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getDispatcherAmount() != null) {
            mTvLongTripFee.setText(mFeeDetailsBean.getDispatcherAmount().getAmount() + "元");
            mTvLongTripFormula.setText("(" + mFeeDetailsBean.getDispatcherAmount().getFormula().split("x")[1] + ")");
        }
        mLlEtcFee.setVisibility(mFeeDetailsBean.geteTCAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.geteTCAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.geteTCAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.geteTCAmount() != null) {
            mTvEtcFee.setText(mFeeDetailsBean.geteTCAmount().getAmount() + "元");
            mTvEtcFormula.setText(mFeeDetailsBean.geteTCAmount().getFormula());
        }
        mLlRoadBridgeFee.setVisibility(mFeeDetailsBean.getRoadBridgeAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getRoadBridgeAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getRoadBridgeAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getRoadBridgeAmount() != null) {
            mTvRoadBridgeFee.setText(mFeeDetailsBean.getRoadBridgeAmount().getAmount() + "元");
            mTvRoadBridgeFormula.setText(mFeeDetailsBean.getRoadBridgeAmount().getFormula());
        }
        mLlParkFee.setVisibility(mFeeDetailsBean.getParkAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getParkAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getParkAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getParkAmount() != null) {
            mTvParkFee.setText(mFeeDetailsBean.getParkAmount().getAmount() + "元");
            mTvParkFormula.setText(mFeeDetailsBean.getParkAmount().getFormula());
        }
        mLlAdditionalFee.setVisibility(mFeeDetailsBean.getAdditionalAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getAdditionalAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getAdditionalAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getAdditionalAmount() != null) {
            mTvAdditionalFee.setText(mFeeDetailsBean.getAdditionalAmount().getAmount() + "元");
            mTvAdditionalFormula.setText(mFeeDetailsBean.getAdditionalAmount().getFormula());
        }
        mLlCancelFee.setVisibility(mFeeDetailsBean.getCancelAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getCancelAmount().getAmount())
                || Double.parseDouble(mFeeDetailsBean.getCancelAmount().getAmount()) == 0 ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getCancelAmount() != null) {
            mTvCancelFee.setText(mFeeDetailsBean.getCancelAmount().getAmount() + "元");
            mTvCancelFormula.setText(mFeeDetailsBean.getCancelAmount().getFormula());
        }
        mLlDriverCancelFee.setVisibility(mFeeDetailsBean.getdCancelAmount() == null || TextUtils.isEmpty(mFeeDetailsBean.getdCancelAmount().getAmount()) || Double.parseDouble(mFeeDetailsBean.getdCancelAmount().getAmount()) == 0
                ? View.GONE : View.VISIBLE);
        if (mFeeDetailsBean.getdCancelAmount() != null) {
            mTvDriverCancelFee.setText(mFeeDetailsBean.getdCancelAmount().getAmount() + "元");
            mTvDriverCancelFormula.setText(mFeeDetailsBean.getdCancelAmount().getFormula());
        }
        // The coupon row appears only for a non-empty coupon extra, and its text is shown as
        // passed.
        mLlCoupon.setVisibility(TextUtils.isEmpty(mCoupon) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mCoupon))
            mTvCoupon.setText(mCoupon);
    }

    /**
     * Each animator is built only once, from the panel height at that moment: with a 600 px panel,
     * the in animator runs translationY from -600 to 0 and the out animator from 0 to -600, each
     * over 200 ms. The panel is hidden at the end, after its height has been read, so the first
     * slide-in starts from a hidden panel.
     */
    private void initRuleAnim() {
        if (inAnimator == null) {
            inAnimator = ObjectAnimator.ofFloat(mLlValuationRules, "translationY", -mLlValuationRules.getHeight(), 0);
            inAnimator.setDuration(200);
            inAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Making the panel visible at the start lets the slide be drawn from its first
                    // frame.
                    if (mLlValuationRules.getVisibility() != View.VISIBLE)
                        mLlValuationRules.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the 300 timer delay, the scroll view moves to the bottom of the
                    // content so the opened rules come into view.
                    rxTimerUtil.timer(300, new RxTimerUtil.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            mScrollView.smoothScrollTo(0, mRlContent.getMeasuredHeight());
                        }
                    });
                }
            });
        }
        if (outAnimator == null) {
            outAnimator = ObjectAnimator.ofFloat(mLlValuationRules, "translationY", 0, -mLlValuationRules.getHeight());
            outAnimator.setDuration(200);
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationStart(animation);
                    // The panel is hidden only after the delay and the scroll back to the top, so
                    // it stays laid out while it slides away.
                    rxTimerUtil.timer(300, new RxTimerUtil.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            mScrollView.smoothScrollTo(0, 0);
                            if (mLlValuationRules.getVisibility() != View.GONE)
                                mLlValuationRules.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        mLlValuationRules.setVisibility(View.GONE);
    }


    private void getRate() {
        // The loading dialog is closed on both the error path and the data path.
        showDialog();
        // Rates are requested with "0" for both leading arguments and the city code from the
        // current location info; rxSchedulerHelper and then handleResult are applied before the
        // subscriber.
        addSubscribe(NetCarApi.getInstance().getRate("0", "0", DataUtil.getLocInfo().cityCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<RateEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                    }

                    @Override
                    public void onNext(RateEntity rateEntity) {
                        closeDialog();
                        // A null entity or a null list leaves the adapter's current data as it is;
                        // otherwise the new list replaces it.
                        if (rateEntity == null || rateEntity.getRateList() == null)
                            return;
                        mRateAdapter.setNewData(rateEntity.getRateList());
                    }
                }));
    }
}
