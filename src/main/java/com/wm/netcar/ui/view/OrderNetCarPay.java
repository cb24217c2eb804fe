/*
 * A payment popup view inflates its layout, lets the user pick one of three payment rows, and
 * reports close and pay taps by posting BottomViewEvent objects to the default EventBus.
 * showPayView sets the title, amount and visible sections for mode 0, 1 or 2. It then hides the
 * balance row and preselects row 1 through clickPay. clickPay keeps currentPayPos and the check
 * icons in imgs in step, and the pay button sends that index as the pay channel. Closing also
 * notifies an optional OnCloseCallBack after the event is posted.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.entity.BottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class OrderNetCarPay extends LinearLayout implements View.OnClickListener {
    private View mTopView;
    private LinearLayout mLlPopup;
    private ImageView mIvClose;
    private TextView mPayMoneyTv;
    private RelativeLayout mRvBalance;
    private ImageView mIvBalanceIcon;
    private TextView mTvBalanceAmount;
    private ImageView mIvBalanceChoose;
    private RelativeLayout mRvWechar;
    private ImageView mIvWecharIcon;
    private ImageView mIvWecharChoose;
    private RelativeLayout mRvAlipay;
    private ImageView mIvAlipayIcon;
    private ImageView mIvAlipayChoose;
    private TextView mPayBtn;
    private TextView mTvPayTitle;
    private LinearLayout mLinRoot;
    private TextView mTvAddress;
    private TextView mTvAmount;
    private TextView mTvOrderNeedExpectCostDesc;
    private LinearLayout mLlPrepaidPayAgreement;
    /**
     * Order matters: index 0 is balance, 1 the wechar row, 2 the alipay row, matching the
     * positions that clickPay and currentPayPos use.
     */
    private ImageView[] imgs;
    private LinearLayout mParent;
    private OnCloseCallBack closeCallBack;

    private Context mContext;
    /**
     * Set to the mode last passed to showPayView.
     */
    private int mPayType = 0;

    public OrderNetCarPay(Context context) {
        this(context, null);
    }

    public OrderNetCarPay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderNetCarPay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Every constructor chains to this one, so the layout is inflated and listeners are
        // attached exactly once per instance.
        init(context);

    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views under this LinearLayout,
        // which is why the findViewById calls in initView can find them.
        inflater.inflate(R.layout.netcar_view_pay, this);
        initView();
    }

    private void initView() {
        mParent = (LinearLayout) findViewById(R.id.parent);
        mTopView = (View) findViewById(R.id.top_view);
        mLlPopup = (LinearLayout) findViewById(R.id.ll_popup);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mPayMoneyTv = (TextView) findViewById(R.id.pay_money_tv);
        mRvBalance = (RelativeLayout) findViewById(R.id.rv_balance);
        mIvBalanceIcon = (ImageView) findViewById(R.id.iv_balance_icon);
        mTvBalanceAmount = (TextView) findViewById(R.id.tv_balance_amount);
        mIvBalanceChoose = (ImageView) findViewById(R.id.iv_balance_choose);
        mRvWechar = (RelativeLayout) findViewById(R.id.rv_wechar);
        mIvWecharIcon = (ImageView) findViewById(R.id.iv_wechar_icon);
        mIvWecharChoose = (ImageView) findViewById(R.id.iv_wechar_choose);
        mRvAlipay = (RelativeLayout) findViewById(R.id.rv_alipay);
        mIvAlipayIcon = (ImageView) findViewById(R.id.iv_alipay_icon);
        mIvAlipayChoose = (ImageView) findViewById(R.id.iv_alipay_choose);
        mPayBtn = (TextView) findViewById(R.id.pay_btn);
        mTvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        mLinRoot = (LinearLayout) findViewById(R.id.lin_root);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvOrderNeedExpectCostDesc = (TextView) findViewById(R.id.tv_order_need_expect_cost_desc);
        mLlPrepaidPayAgreement = (LinearLayout) findViewById(R.id.ll_prepaid_pay_agreement);
        imgs = new ImageView[]{mIvBalanceChoose, mIvWecharChoose, mIvAlipayChoose};
        addListener();
    }

    private void addListener() {
        mTopView.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mRvBalance.setOnClickListener(this);
        mRvWechar.setOnClickListener(this);
        mRvAlipay.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        // 协议
        mLlPrepaidPayAgreement.setOnClickListener(this);
    }

    public void setCloseCallBack(OnCloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for the row taps, which only change the selection and post nothing.
        BottomViewEvent bottomViewEvent = null;
        switch (id) {
            // Tapping the area above the popup behaves the same as the close icon: both post event
            // "15" and then call the close callback if one is set.
            case R.id.top_view:
            case R.id.iv_close:
                bottomViewEvent = new BottomViewEvent("15", "");
                EventBus.getDefault().post(bottomViewEvent);
                if (closeCallBack != null) {
                    closeCallBack.onPayPopClose();
                }
                break;
            case R.id.pay_btn:
                // currentPayPos is -1 only before the first selection, because showPayView always
                // ends by selecting row 1.
                if (currentPayPos == -1) {
                    ToastUtil.showToast("请选择支付方式");
                } else {
                    bottomViewEvent = new BottomViewEvent("16", "");
                    // The channel is the row index 0, 1 or 2, not a resource id.
                    bottomViewEvent.setPayChannel(currentPayPos);
                    EventBus.getDefault().post(bottomViewEvent);
                }
                break;
            case R.id.rv_balance:
                clickPay(0);
                break;
            case R.id.rv_wechar:
                clickPay(1);
                break;
            case R.id.rv_alipay:
                clickPay(2);
                break;

        }
    }

    public void showPayView(String payMoney, boolean isBalancePay) {
        // Shortcut for mode 0 with an empty address.
        showPayView(payMoney, 0, "", isBalancePay);
    }

    /**
     * @param payMoney      支付金额
     * @param payType       支付类型
     * @param chargeAddress 地址，仅在类型 2 时显示
     */
    public void showPayView(String payMoney, int payType, String chargeAddress, boolean isBalancePay) {
        mPayType = payType;
        switch (payType) {
            case 0: {//确认支付
                mTvPayTitle.setText("确认付款");
                mLinRoot.setVisibility(GONE);
                mPayMoneyTv.setVisibility(VISIBLE);
                mLlPrepaidPayAgreement.setVisibility(GONE);
                mTvOrderNeedExpectCostDesc.setVisibility(GONE);
                // payMoney is parsed to a Double before formatting, so text that is not a number
                // makes Double.valueOf throw.
                mPayMoneyTv.setText(String.format(getResources().getString(R.string.share_unit_yuan), Double.valueOf(payMoney)));
                break;
            }
            case 1: {//预付车费
                mTvPayTitle.setText("预付车费");
                mLinRoot.setVisibility(GONE);
                mPayMoneyTv.setVisibility(VISIBLE);
                mLlPrepaidPayAgreement.setVisibility(VISIBLE);
                mTvOrderNeedExpectCostDesc.setVisibility(VISIBLE);
                mPayMoneyTv.setText(String.format(getResources().getString(R.string.share_unit_yuan), Double.valueOf(payMoney)));
                break;
            }
            case 2: {//预付车费，显示地址和金额
                mTvPayTitle.setText("预付车费");
                mLinRoot.setVisibility(VISIBLE);
                mPayMoneyTv.setVisibility(GONE);
                mLlPrepaidPayAgreement.setVisibility(VISIBLE);
                mTvOrderNeedExpectCostDesc.setVisibility(GONE);
                //地址
                SpannableString chargAddress = new SpannableString(String.format(mContext.getResources().getString(R.string.text_update_address), chargeAddress));
                StyleSpan chargAddressStyleSpan = new StyleSpan(Typeface.BOLD);
                // Bold runs from character 6 to the end, so the fixed prefix of the resource text
                // stays regular. For a 20-character result, characters 6 to 19 are bold. setSpan
                // throws if the formatted text is shorter than 6 characters.
                chargAddress.setSpan(chargAddressStyleSpan, 6, chargAddress.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvAddress.setText(chargAddress);
                //金额
                SpannableString chargAmount = new SpannableString(String.format(mContext.getResources().getString(R.string.text_update_address_amount), payMoney));
                StyleSpan chargAmountStyleSpan = new StyleSpan(Typeface.BOLD);
                // Same pattern as the address, with bold starting at character 3.
                chargAmount.setSpan(chargAmountStyleSpan, 3, chargAmount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvAmount.setText(chargAmount);
                break;
            }
        }
        // Runs for every payType, including values outside 0 to 2 that skip the switch, so the
        // balance row is never offered after showPayView.
        mRvBalance.setVisibility(GONE);
        clickPay(1);
    }

    /**
     * 当前选中的支付方式：0 余额，1 微信，2 支付宝，-1 未选择
     */
    protected int currentPayPos = -1;

    private void clickPay(int pos) {
        // Reselecting the current row returns early, leaving the icons as they already are.
        if (pos == currentPayPos) {
            return;
        }
        currentPayPos = pos;
        // Exactly one icon gets the selected drawable when pos is 0 to 2. For example, clickPay(2)
        // marks the alipay icon and clears the other two.
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * Implemented by the owner of the popup to react after a close tap, once event "15" has been
     * posted.
     */
    public interface OnCloseCallBack {
        //点击关闭按钮回调
        void onPayPopClose();
    }
}
