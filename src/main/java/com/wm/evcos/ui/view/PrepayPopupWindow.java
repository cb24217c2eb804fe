/*
 * Bottom sheet for choosing a prepay amount and a payment method, then starting payment by posting
 * a PrepayGoPayEvent on the default EventBus. The amount comes either from a preset in a
 * three-column grid adapter or from free text in PrepayEditView, and the two are kept apart.
 * Typing clears the grid selection, and picking a preset resets the text. Each change runs
 * updateUI, which enables or disables the pay row, shows the estimated charge degree from
 * mChargePrice and sets the range tip. The host activity supplies the price, the preset list and
 * the pre-auth visibility through the public setters, and it also receives the pre-auth request.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.view.dialog.WMCommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.evcos.pojo.event.PrepayGoPayEvent;
import com.wm.evcos.ui.adapter.EvcosPrepayAmountAdapter;
import com.wm.evcos.ui.base.BasePrepayPayActivity;
import com.wm.evcos.ui.view.composeView.PrepayEditView;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountBalanceInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 预付费支付绑定弹框
 */
public class PrepayPopupWindow extends PopupWindow implements View.OnClickListener {


    /**
     * The field is typed as BasePrepayPayActivity rather than Context so that clickOpenPreAuth can
     * call getAlipayFreezeStr on it.
     */
    private BasePrepayPayActivity mContext;
    private LinearLayout llPoplayout;

    private TextView tvCouponDescription;
    private TextView tvCouponExplain;
    private ImageView ivWeixin;
    private ImageView ivAlipay;
    private RelativeLayout rlWeixinLayout;
    private RelativeLayout rlAlipayLayout;
    private RelativeLayout rlCouponLayout;

    private RelativeLayout rlPay;
    private TextView tvEvaluateChargeDegree;
    private View vTopview;
    private ImageView imClose;
    private PrepayEditView vPrepayView;
    private RecyclerView rvPayAmount;
    private EvcosPrepayAmountAdapter mAdapter;

    /**
     * It starts at -1, but init sets it to 1 before the window shows, so a pay method is
     * preselected. The value is copied into the event unchanged.
     */
    private int mCurrentPayMethod = -1; //1 -- 微信   2 -- 支付宝
    /**
     * This stays 0 until setChargePrice is called. While it is 0 or below, the charge-degree
     * estimate is hidden, so the division never runs.
     */
    private double mChargePrice = 0; // 单价
    /**
     * The constructor sets this, and clickPay forwards it as event.code. Nothing else here reads
     * it.
     */
    private String mCode;
    private RelativeLayout rlPreAuth;
    private TextView tvOpenPreAuth;

    public PrepayPopupWindow(BasePrepayPayActivity context, String code) {
        super(context);
        mContext = context;
        mCode = code;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.evcos_view_prepay_popupwindows, null);
        setContentView(view);
        setBackgroundDrawable(mContext.getDrawable(R.drawable.popwindow_transparent_bg));
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        init(view);
    }

    private void init(View view) {
        llPoplayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        Animation logoAnimation = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
        llPoplayout.startAnimation(logoAnimation);


        rlPreAuth = view.findViewById(R.id.rl_pre_auth);
        tvOpenPreAuth = view.findViewById(R.id.tv_open_pre_auth);
        tvOpenPreAuth.setOnClickListener(this);

        vPrepayView = (PrepayEditView) view.findViewById(R.id.v_prepay);
        // The text listener registered here calls into mAdapter, which initRecyclerView creates
        // next. Both must be in place before any text change arrives.
        initInputEditView();
        rvPayAmount = (RecyclerView) view.findViewById(R.id.rv_pay_amount);
        initRecyclerView();
        rlCouponLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon_layout);
        tvCouponDescription = (TextView) view.findViewById(R.id.tv_coupon_desc);
        tvCouponExplain = (TextView) view.findViewById(R.id.tv_coupon_explain);
        tvCouponExplain.setOnClickListener(this);

        initCouponDescription(); // 说明按钮放在描述文字末行之后，放不下则换到下一行
        rlWeixinLayout = (RelativeLayout) view.findViewById(R.id.rl_pay_weixin);
        rlWeixinLayout.setOnClickListener(this);
        ivWeixin = (ImageView) view.findViewById(R.id.im_pay_weixin);
        rlAlipayLayout = (RelativeLayout) view.findViewById(R.id.rl_pay_alipay);
        rlAlipayLayout.setOnClickListener(this);
        ivAlipay = (ImageView) view.findViewById(R.id.im_pay_alipay);
        mCurrentPayMethod = 1;
        showPayMethodUi();

        rlPay = (RelativeLayout) view.findViewById(R.id.rl_pay);
        rlPay.setOnClickListener(this);

        tvEvaluateChargeDegree = (TextView) view.findViewById(R.id.tv_charge_degree);
        vTopview = view.findViewById(R.id.rl_parent);
        vTopview.setOnClickListener(this);
        imClose = view.findViewById(R.id.im_close);
        imClose.setOnClickListener(this);

        // Sets the first enabled state of the pay row and the first estimate from whatever the
        // adapter and the input hold at this point.
        updateUI();
    }

    private void initCouponDescription() {
        // Places tvCouponExplain by hand after the description has been laid out. The listener
        // removes itself, so it runs once, and it waits 100 ms through RxTimerUtil before reading
        // the text Layout.
        tvCouponDescription.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                tvCouponDescription.removeOnLayoutChangeListener(this);
                new RxTimerUtil().timer(100L, new RxTimerUtil.IRxNext() {
                    @Override
                    public void doNext(long number) {
                        Layout layout = tvCouponDescription.getLayout();
                        float descWidth = tvCouponDescription.getWidth();
                        // Width of the description's last line of text.
                        float linesFontWidth = layout.getLineWidth(tvCouponDescription.getLineCount() - 1);
                        float leastNeedWidth = tvCouponExplain.getWidth();
                        float textViewStartX = mContext.getResources().getDimensionPixelOffset(R.dimen.wm_x28);
                        float paddingStartEnd = mContext.getResources().getDimensionPixelOffset(R.dimen.wm_x10);
                        // textViewStartX is treated as the description's left offset, so this
                        // gives where the last line ends in the parent's coordinates.
                        float linesFontWidthEnd = linesFontWidth + textViewStartX;
                        if ((descWidth - linesFontWidth) > leastNeedWidth + paddingStartEnd) {
                            tvCouponExplain.setX(linesFontWidthEnd + paddingStartEnd);
                            float textViewY = tvCouponDescription.getY();
                            int line = tvCouponDescription.getLineCount() - 1;
                            // The description's top plus the top of its last line puts the button
                            // level with that line.
                            textViewY += layout.getLineTop(line);
                            tvCouponExplain.setY(textViewY);


                        } else {
                            // Grows the container by the button's height so the button placed
                            // under the text fits inside it.
                            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rlCouponLayout.getLayoutParams();
                            int height = rlCouponLayout.getHeight();
                            height += tvCouponExplain.getHeight();
                            param.height = height;
                            rlCouponLayout.setLayoutParams(param);
                            tvCouponExplain.setX(textViewStartX);
                            float textViewY = tvCouponDescription.getY();
                            textViewY += tvCouponDescription.getHeight();
                            tvCouponExplain.setY(textViewY);

                        }
                    }
                });
            }
        });
        // The text is set after the listener is added, so the layout change that follows the new
        // text triggers the placement.
        String couponDesc = DataUtil.getConfigInfo().getEvPayInfo();
        tvCouponDescription.setText(couponDesc);

    }


    private void initInputEditView() {
        vPrepayView.setOnTextChanged(new PrepayEditView.OnTextChanged() {
            @Override
            public void onTextChanged(String str) {
                // Only non-empty input clears the preset. Emptying the field leaves any selected
                // preset as it is.
                if (!TextUtils.isEmpty(str)) {
                    mAdapter.resetSelectedItem();
                }
                updateUI();
            }

        });
    }

    /**
     * With a valid amount, the pay row is enabled and the estimate uses getAmount. Otherwise the
     * pay row is disabled and 0 is passed, which hides the estimate.
     */
    private void updateUI() {
        if (checkAmount()) {
            rlPay.setEnabled(true);

            double amount = getAmount();
            showEvaluateChargeDegree(amount);
        } else {
            rlPay.setEnabled(false);
            showEvaluateChargeDegree(0);
        }
        showAmoutTip();
    }

    private void showAmoutTip() {
        // The tip shows only for non-empty input that fails checkInputAmount, filled with the
        // configured minimum and maximum amounts.
        if (!TextUtils.isEmpty(vPrepayView.getInputText()) && !vPrepayView.checkInputAmount()) {
            String str = mContext.getString(R.string.evcos_prepay_input_amount_tip);
            String text = StringUtil.format(str, DataUtil.getConfigInfo().getMinAmount(), DataUtil.getConfigInfo().getMaxAmount());
            vPrepayView.setTip(text);
        } else {
            vPrepayView.setTip("");

        }
    }

    private double getAmount() {
        double amount = 0;
        // A selected preset wins over typed text. Typed text is parsed through
        // DataTransformUtil.transformFlot.
        if (mAdapter.getSeletedAmoutData() != null) {
            amount = mAdapter.getSeletedAmoutData().getAmount();
        } else {
            amount = DataTransformUtil.transformFlot(vPrepayView.getInputText());
        }
        return amount;
    }

    private boolean checkAmount() {
        // The amount is valid when either the typed input passes PrepayEditView's own check or a
        // preset is selected.
        boolean isAmountS = vPrepayView.checkInputAmount() || mAdapter.getSeletedAmoutData() != null;
        return isAmountS;
    }


    private void initRecyclerView() {
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(mContext)
                .horColorRes(R.color.white)
                .verColorRes(R.color.white)
                .horSize(mContext.getResources().getDimensionPixelSize(R.dimen.wm_x32))
                .verSize(mContext.getResources().getDimensionPixelSize(R.dimen.wm_x40))
                .build();
        rvPayAmount.addItemDecoration(gridItemDecoration);
        mAdapter = new EvcosPrepayAmountAdapter(mContext);
        // Presets are laid out three per row, with white gaps from the decoration above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rvPayAmount.setLayoutManager(gridLayoutManager);
        mAdapter.setOnItemClickListener(new EvcosPrepayAmountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AccountBalanceInfo.RechargeListBean data) {
                // Picking a preset hides the keyboard and clears the typed text, so getAmount then
                // reads the preset. updateUI then recomputes the estimate and the pay row state.
                hideKeyboard();
                showEvaluateChargeDegree(data.getAmount());
                vPrepayView.resetEditText();
                updateUI();
            }
        });
        rvPayAmount.setAdapter(mAdapter);

    }

    public void showEvaluateChargeDegree(double salePrice) {
        if (mChargePrice > 0 && salePrice > 0) {
            // Example: a sale price of 50 at a unit price of 1.25 gives 40.0, formatted into
            // evcos_prepay_charge_degree with the default locale.
            double chargeDegree = salePrice / mChargePrice;
            String degreeStr = mContext.getString(R.string.evcos_prepay_charge_degree);
            String tip = String.format(Locale.getDefault(), degreeStr, chargeDegree);
            tvEvaluateChargeDegree.setText(tip);
            tvEvaluateChargeDegree.setVisibility(View.VISIBLE);
        } else {
            tvEvaluateChargeDegree.setVisibility(View.GONE);
        }
    }

    /**
     * The current display is not refreshed here. The new price takes effect at the next updateUI
     * or preset click.
     */
    public void setChargePrice(double chargePrice) {
        mChargePrice = chargePrice;
    }

    public void setData(List<AccountBalanceInfo.RechargeListBean> listBeans) {
        mAdapter.setData(listBeans);
    }

    public void showPreAuthUI(boolean isShow) {
        rlPreAuth.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int iD = v.getId();
        if (iD == R.id.rl_pay) {
            // This event is logged before clickPay checks the amount, so it is recorded even when
            // no amount is chosen.
            WMAnalyticsUtils.onEvent("3007006");
            clickPay();
        } else if (iD == R.id.rl_pay_alipay) {
            clickPayMethod(2);
        } else if (iD == R.id.rl_pay_weixin) {
            clickPayMethod(1);
        } else if (iD == R.id.tv_coupon_explain) {
            clickCouponExplain();
        } else if (iD == R.id.rl_parent || iD == R.id.im_close) {
            dismissPopupWindow();
        } else if (iD == R.id.tv_open_pre_auth) {
            clickOpenPreAuth();
        }
    }

    private void clickOpenPreAuth() {
        // The pre-auth request is handed to the host activity with the string argument passed as
        // given.
        mContext.getAlipayFreezeStr("2");

    }

    private void clickCouponExplain() {
        // Shows the configured detail text in a common rule dialog, titled with the configured
        // title.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        TextView tip = view.findViewById(R.id.tv_content);
        String title = DataUtil.getConfigInfo().getEvPayDetail();
        tip.setText(title);
        String tipTitle = DataUtil.getConfigInfo().getEvPayTitle();
        WMCommonDialogUtil.showPopupWindow(mContext, view, tipTitle).show();

    }

    /**
     * The window stays open after paying. The event carries the selected preset (null when the
     * amount was typed), the pay method, mCode and the raw input text, so a receiver can tell the
     * two cases apart by mData.
     */
    private void clickPay() {
        if (!checkAmount()) {
            ToastUtil.showToast("请选择金额");
            return;
        }
        AccountBalanceInfo.RechargeListBean data = mAdapter.getSeletedAmoutData(); // model amount
        // Analytics record the amount as the typed text with type input, or as the preset amount
        // with type fixed.
        Map map = new HashMap<String, String>();
        if (data == null) {
            map.put("recharge_amount", vPrepayView.getInputText());
            map.put("payment_type", "input");
        } else {
            map.put("recharge_amount", String.valueOf(data.getAmount()));
            map.put("payment_type", "fixed");

        }
        WMAnalyticsUtils.onEvent("3007008", map);
        PrepayGoPayEvent event = new PrepayGoPayEvent();
        event.mData = data;
        event.mPayMethod = mCurrentPayMethod;
        event.code = mCode;
        event.mAmount = vPrepayView.getInputText();
        EventBus.getDefault().post(event);
    }

    private void clickPayMethod(int payMethod) {
        mCurrentPayMethod = payMethod;
        showPayMethodUi();
    }

    /**
     * Hides the keyboard first, then dismisses the window and clears the slide-in animation.
     */
    public void dismissPopupWindow() {
        hideKeyboard();
        dismiss();
        llPoplayout.clearAnimation();
    }

    private void showPayMethodUi() {
        // Values 1 and 2 each mark exactly one icon as pressed. Any other value leaves both icons
        // unpressed.
        boolean isSelectWeChat = mCurrentPayMethod == 1;
        ivWeixin.setImageResource(isSelectWeChat ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        boolean isSelectAlipay = mCurrentPayMethod == 2;
        ivAlipay.setImageResource(isSelectAlipay ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the prepay edit text.
        imm.hideSoftInputFromWindow(vPrepayView.getInputEditText().getWindowToken(), 0);
    }
}
