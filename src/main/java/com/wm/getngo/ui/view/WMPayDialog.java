/*
 * Shows a bottom-sheet payment dialog with the order's points and amount, plus a choice of
 * balance, WeChat or Alipay payment, and hands that choice to a listener. The constructor stores
 * every value as a string and builds the whole view at once in initView. initView also picks the
 * starting payment method from the amount, the balance and mType. The three method views act as a
 * radio group through their selected state: onClick clears all three and selects the tapped one,
 * and getSelectPayMethod reads that state back as a UI_PAY constant when pay is tapped. The dialog
 * stays open after pay is tapped.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wm.getngo.R;
import com.wm.getngo.util.AppUtils;

/**
 * 支付对话框
 */
public class WMPayDialog extends Dialog implements View.OnClickListener {

    /**
     * 支付方式选择
     */
    public static final int     UI_PAY_BALANCE  = 0;
    public static final int     UI_PAY_WECHAT   = 1;
    public static final int     UI_PAY_AILI     = 2;
    /**
     * Optional; when it is unset, tapping pay does nothing.
     */
    private             WMPayListener mPayListener;
    private TextView   tvIntegral;
    private TextView   tvAmount;
    private TextView   tvBalance;
    private TextView   tvWechat;
    private TextView   tvAlipay;
    private String mAmount;
    private String     mBalance;
    private String     mIntegral;
    private String mGoodsId;
    private String                mCount;
    private String mType;

    /**
     * Values are read only during construction and on the pay tap, and there are no setters, so
     * new figures need a new dialog.
     */
    public WMPayDialog(Activity context, String mType, String intral, String balance, String amount, String goodsId, String count) {
        super(context, R.style.SheetDialogStyle);
        this.mType = mType;
        this.mIntegral = intral;
        this.mBalance = balance;
        this.mAmount = amount;
        this.mGoodsId = goodsId;
        this.mCount = count;
        initView();
    }

    public WMPayDialog setOnPayListener(WMPayListener listener) {
        mPayListener = listener;
        return this;
    }

    private void initView() {
        View cartView = LayoutInflater.from(getContext()).inflate(R.layout.wm_view_pay, null);
        cartView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvIntegral = cartView.findViewById(R.id.tv_integral);
        tvAmount = cartView.findViewById(R.id.tv_amount);
        tvBalance = cartView.findViewById(R.id.tv_balance);
        tvWechat = cartView.findViewById(R.id.tv_wechat);
        tvAlipay = cartView.findViewById(R.id.tv_alipay);

        tvBalance.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvAlipay.setOnClickListener(this);
        cartView.findViewById(R.id.tv_pay).setOnClickListener(this);

        // Sets the default balance label; the branches below may overwrite it with the not-enough
        // text.
        tvBalance.setText(String.format(getContext().getString(R.string.wm_amount_balance), mBalance));

        //设置积分和金额
        tvIntegral.setText(AppUtils.parseNumber(mIntegral) + "积分");
        tvAmount.setText(String.format(getContext().getString(R.string.wm_yuan_string), mAmount));
        // 未选中支付方式，默认选择零钱支付-------------未选中选微信
        if (TextUtils.isEmpty(mAmount) || "0".equals(mAmount)) {
            cartView.findViewById(R.id.ll_pay).setVisibility(View.GONE);
            tvBalance.setSelected(true);
        } else {
            cartView.findViewById(R.id.ll_pay).setVisibility(View.VISIBLE);
            // mBalance must parse as a float here or Float.valueOf throws; a balance within 0.0001
            // of zero hides the balance option and preselects WeChat.
            if (Math.abs(Float.valueOf(mBalance) - 0) < 0.0001) {
                //余额不足 不能点
                tvWechat.setSelected(true);
                tvBalance.setVisibility(View.GONE);
            } else {
                // With a nonzero balance, mType "1" shows the balance in the normal color and
                // preselects it. Any other mType shows the not-enough text in grey and preselects
                // WeChat, while the balance option stays visible.
                if ("1".equals(mType)) {
                    tvBalance.setText(String.format(getContext().getString(R.string.wm_amount_balance), mBalance));
                    tvBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.getngo_616161));
                    tvBalance.setSelected(true);
                } else {
                    tvBalance.setText(String.format(getContext().getString(R.string.wm_amount_balance_not_enough), mBalance));
                    tvBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.getngo_9e9e9e));
                    tvWechat.setSelected(true);
                }
                tvBalance.setVisibility(View.VISIBLE);
            }
        }
        setContentView(cartView);

        // Pins the dialog to the bottom edge at full screen width and content height; touching
        // outside cancels it.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Radio-style selection: clearing all three first leaves exactly one method selected.
            case R.id.tv_balance:
            case R.id.tv_wechat:
            case R.id.tv_alipay:
                resetBtn();
                v.setSelected(true);
                break;
            case R.id.tv_pay:
                if (mPayListener != null) {
                    // needPay repeats the free-order test from initView, so it is false exactly
                    // when the method row was hidden.
                    mPayListener.gotoPay(getSelectPayMethod(),
                            mIntegral, mGoodsId, mCount,
                            !TextUtils.isEmpty(mAmount) && !"0".equals(mAmount));
                }
                break;
            default:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    private void resetBtn() {
        tvBalance.setSelected(false);
        tvWechat.setSelected(false);
        tvAlipay.setSelected(false);
    }

    /**
     * Checks in fixed order: balance, then WeChat, then Alipay; returns -1 if none is selected.
     */
    private int getSelectPayMethod() {
        if (tvBalance.isSelected()) {
            return UI_PAY_BALANCE;
        } else if (tvWechat.isSelected()) {
            return UI_PAY_WECHAT;
        } else if (tvAlipay.isSelected()) {
            return UI_PAY_AILI;
        }
        return -1;
    }


    public interface WMPayListener {

        /**
         * 点击确定支付
         *
         * @param selectPayMethod 选择的支付方式
         * @param integral        使用的积分
         * @param goodsId         商品id
         * @param count           商品个数
         * @param needPay         是否直接支付
         */
        void gotoPay(int selectPayMethod, String integral, String goodsId, String count, boolean needPay);

    }
}
