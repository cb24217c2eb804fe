/*
 * A payment sheet that lets the user pick balance, WeChat or Alipay payment and hands the choice
 * on as an EventBus GoPayEvent. showPayUI decides from the balance and order data which rows are
 * visible and which method is preselected. Row clicks change the choice through selectPayMethod,
 * which keeps mCurrentPayMethod and the three check icons in step. The pay button posts the
 * current choice, and dismissPopupWindow plays a slide-out before actually dismissing. The choice
 * survives between showPayUI calls, so a method the user picked is kept while it is still allowed.
 */
package com.wm.evcos.ui.view.popupwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wm.evcos.pojo.ChargingBillInfo;
import com.wm.evcos.pojo.event.GoPayEvent;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private View vTopview;
    private LinearLayout llPoplayout;
    private ImageView imClose;
    private RelativeLayout rlBalanceLayout;
    private TextView tvBalance;
    private ImageView ivBalance;
    private RelativeLayout rlWeixinLayout;
    private ImageView ivWeixin;
    private RelativeLayout rlAlipayLayout;
    private ImageView ivAlipay;
    private TextView tvPayBtn;

    // 当前的支付方式
    // 0：余额支付 1：微信支付 2：支付宝支付
    private int mCurrentPayMethod = -1;

    // 余额是否足够
    private boolean mIsBalaceEnough = false;

    public PayPopupWindow(Activity context) {
        super(context);
        mContext = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(android.app.Service.LAYOUT_INFLATER_SERVICE);
        View popWinView = LayoutInflater.from(context).inflate(R.layout.evcos_view_pay_popupwindows, null);
        this.setContentView(popWinView);
        // 设置背景
        this.setBackgroundDrawable(context.getDrawable(R.drawable.popwindow_transparent_bg));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);// 设置PopupWindow可获得触点
        this.setTouchable(true);
        this.setOutsideTouchable(true);// 设置点击其余位置的时候弹窗消失
        init(popWinView);
    }

    private void init(View popView) {
        llPoplayout = (LinearLayout) popView.findViewById(R.id.ll_popup);

        // rl_parent and im_close both lead to dismissPopupWindow in onClick.
        vTopview = popView.findViewById(R.id.rl_parent);
        vTopview.setOnClickListener(this);
        imClose = (ImageView) popView.findViewById(R.id.im_close);
        imClose.setOnClickListener(this);

        rlBalanceLayout = (RelativeLayout) popView.findViewById(R.id.rl_pay_balance);
        rlBalanceLayout.setOnClickListener(this);
        tvBalance = (TextView) popView.findViewById(R.id.tv_balance);
        ivBalance = (ImageView) popView.findViewById(R.id.im_pay_balance);

        rlWeixinLayout = (RelativeLayout) popView.findViewById(R.id.rl_pay_weixin);
        rlWeixinLayout.setOnClickListener(this);
        ivWeixin = (ImageView) popView.findViewById(R.id.im_pay_weixin);

        rlAlipayLayout = (RelativeLayout) popView.findViewById(R.id.rl_pay_alipay);
        rlAlipayLayout.setOnClickListener(this);
        ivAlipay = (ImageView) popView.findViewById(R.id.im_pay_alipay);

        tvPayBtn = (TextView) popView.findViewById(R.id.tv_pay_btn);
        tvPayBtn.setOnClickListener(this);
    }

    /**
     * Reads accountAmountInfo.totalAmount as a decimal string and returns early from the
     * zero-balance and discount branches, so the later branches never run in those cases. After
     * any call mCurrentPayMethod is 0, 1 or 2, because every branch either replaces -1 or keeps a
     * non-negative value.
     */
    public void showPayUI(ChargingBillInfo orderInfo, AccountAmountInfo accountAmountInfo, boolean isBalaceEnough) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
        llPoplayout.startAnimation(anim);

        // Stored for clickBalancePayMethod, which refuses the balance row when this is false; the
        // discount branch below still forces balance payment regardless.
        mIsBalaceEnough = isBalaceEnough;
        // 余额为0时隐藏余额支付
        if (isBalanceZero(accountAmountInfo.totalAmount)) {
            rlBalanceLayout.setVisibility(View.GONE);

            // 余额=0的时候，如果没有选中
            // 默认选中微信支付
            if (mCurrentPayMethod == -1 || mCurrentPayMethod == 0) {
                selectPayMethod(1);
            }
            return;
        } else {
            rlBalanceLayout.setVisibility(View.VISIBLE);
        }
        // 指定优惠类型的订单，使用余额支付
        if (!TextUtils.isEmpty(orderInfo.discountType) && "9911199111".equalsIgnoreCase(orderInfo.discountType)) {
            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color2));
            tvBalance.setText(String.format(Locale.getDefault(), mContext.getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
            selectPayMethod(0);
            return;
        }

        // 账户余额足以支付订单
        if (isBalaceEnough) {
            tvBalance.setText(String.format(Locale.getDefault(), mContext.getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color2));

            // 如果还没设置支付方式
            // 默认使用账户余额支付
            if (mCurrentPayMethod == -1) {
                selectPayMethod(0);
            }
        }
        // 账户余额不足
        else {
            tvBalance.setText(String.format(Locale.getDefault(), mContext.getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color3));

            // 如果之前使用余额方式支付 或者 未选择支付方式
            // 默认使用微信支付
            if (mCurrentPayMethod == 0 || mCurrentPayMethod == -1) {
                selectPayMethod(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The map is shared by the three method rows, and each clear leaves a single entry. The
        // analytics codes differ from mCurrentPayMethod: balance is reported as 1, Alipay as 2 and
        // WeChat as 3.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            // 点击任意部分，关闭弹窗
            case R.id.rl_parent:
            // 关闭
            case R.id.im_close:
                // The rl_parent case has no break and falls through to here, so both views close
                // the sheet.
                dismissPopupWindow();
                break;

            // 点击了余额支付方式
            case R.id.rl_pay_balance:
                    map.clear();
                    map.put("Payment method", String.valueOf(1));
                    WMAnalyticsUtils.onEvent("03009003", map);
                // The analytics event above is sent even when the balance choice is then refused.
                clickBalancePayMethod();
                break;

            // 点击了微信支付方式
            case R.id.rl_pay_weixin:
                    map.clear();
                    map.put("Payment method", String.valueOf(3));
                    WMAnalyticsUtils.onEvent("03009003", map);
                // 微信支付
                selectPayMethod(1);
                break;

            // 点击了支付宝支付方式
            case R.id.rl_pay_alipay:
                    map.clear();
                    map.put("Payment method", String.valueOf(2));
                    WMAnalyticsUtils.onEvent("03009003", map);
                // 支付宝支付
                selectPayMethod(2);
                break;

            // 点击了支付按钮
            case R.id.tv_pay_btn:
                WMAnalyticsUtils.onEvent("03009004");
                // Nothing is checked here: whatever method is selected is posted, including -1 if
                // showPayUI was never called.
                clickPay();
                break;

            default:
                break;
        }
    }

    /**
     * The sheet is not dismissed here; closing it is left to the event's subscriber or a later
     * close tap.
     */
    private void clickPay() {
        GoPayEvent event = new GoPayEvent();
        event.mPayMethod = mCurrentPayMethod;
        EventBus.getDefault().post(event);
    }

    private void clickBalancePayMethod() {
        // 余额不足
        if (!mIsBalaceEnough) {
            ToastUtil.showToast("请选择其他支付方式");
            return;
        }

        selectPayMethod(0);
    }

    private void selectPayMethod(int payMethod) {
        mCurrentPayMethod = payMethod;
        showPayMethodUi();
    }

    public void dismissPopupWindow() {

        // 当前窗口未显示
        if (!this.isShowing()) {
            return;
        }

        // 窗口退出动画
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss runs only once the slide-out ends, and clearAnimation then resets the
                // panel for the next showPayUI.
                dismiss();
                llPoplayout.clearAnimation();
            }
        });
        llPoplayout.startAnimation(anim);
    }

    private void showPayMethodUi() {
        // For values 0 to 2 exactly one icon shows as pressed; with -1 all three show the
        // unpressed image.
        ivBalance.setImageResource((mCurrentPayMethod == 0) ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        ivWeixin.setImageResource((mCurrentPayMethod == 1) ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        ivAlipay.setImageResource((mCurrentPayMethod == 2) ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
    }

    /**
     * compareTo ignores scale, so "0.00" counts as zero, and negative values also return true. The
     * string must parse as a decimal, since new BigDecimal throws otherwise.
     */
    private boolean isBalanceZero(String balanceAmount) {
        BigDecimal balance = new BigDecimal(balanceAmount);
        return balance.compareTo(new BigDecimal(0)) <= 0;
    }
}
