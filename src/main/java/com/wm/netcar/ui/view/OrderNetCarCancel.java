/*
 * Shows a cancelled ride order from an OrderInfoEntity: time, route, cancel reason, prepaid and
 * refund amounts, and an optional bottom action button. The constructor and setOrderInfo both
 * store the entity and call setDatas. setDatas picks one of two panels by cancel type: "0" and "1"
 * use the system-cancel panel with a call-again button, and any other type uses the other-cancel
 * panel. bottomBtnClick repeats the same type test to choose which BottomViewEvent to post. The
 * rule and refund links open popups built from inflated layouts through WMCommonDialogUtil.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.base.util.DateUtils;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.OrderInfoEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 网约车行程View
 */

public class OrderNetCarCancel extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLlOtherCancel, mLlSysytemCancel;
    private TextView mTvTime, mTvStartPoint, mTvEndPoint, mTvCancelTip, mTvCancelRule, mTvCancelTitle, mTvCancelInfo, mTvBottomBtn;

    /**
     * Must be non-null whenever setDatas, bottomBtnClick or initPrepaidView runs, because every
     * read dereferences it without a check.
     */
    private OrderInfoEntity mOrderInfo;

    private LinearLayout mLlPrepaid, mLlRefundAmount, mLlSystemPrepaid, mLlSystemRefundAmount;
    private TextView mTvPrepaid, mTvRefundAmount, mTvSystemPrepaid, mTvSystemRefundAmount;

    public OrderNetCarCancel(Context context,OrderInfoEntity mOrderInfo){
        this(context, null,mOrderInfo);
    }

    public OrderNetCarCancel(Context context, AttributeSet attrs, OrderInfoEntity mOrderInfo) {
        this(context, attrs, 0,mOrderInfo);
    }

    /**
     * setDatas runs only after init because it writes to views that initView looks up.
     */
    public OrderNetCarCancel(Context context, AttributeSet attrs, int defStyleAttr,OrderInfoEntity mOrderInfo) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.mOrderInfo = mOrderInfo;
        init(context);

        setDatas();
    }

    /**
     * Replaces the entity and redraws. On every call setDatas sets the visibility of both panels,
     * the bottom button and all four amount rows, so nothing visible from the previous order
     * lingers.
     */
    public void setOrderInfo(OrderInfoEntity mOrderInfo){
        this.mOrderInfo = mOrderInfo;
        setDatas();
    }

    private void init(Context mContext) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_order_trip_cancel, this);

        initView();
    }

    private void initView() {
        mLlOtherCancel = (LinearLayout) findViewById(R.id.ll_other_cancel);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvStartPoint = (TextView) findViewById(R.id.tv_start_point);
        mTvEndPoint = (TextView) findViewById(R.id.tv_end_point);
        mTvCancelTip = (TextView) findViewById(R.id.tv_cancel_tip);
        mTvCancelRule = (TextView) findViewById(R.id.tv_cancel_rule);
        mLlSysytemCancel = (LinearLayout) findViewById(R.id.ll_system_cancel);
        mTvCancelTitle = (TextView) findViewById(R.id.tv_cancel_title);
        mTvCancelInfo = (TextView) findViewById(R.id.tv_cancel_info);
        mTvBottomBtn = (TextView) findViewById(R.id.tv_bottom_btn);

        mLlPrepaid = (LinearLayout) findViewById(R.id.ll_prepaid);
        mTvPrepaid = (TextView) findViewById(R.id.tv_prepaid);
        mLlRefundAmount = (LinearLayout) findViewById(R.id.ll_refund_amount);
        mTvRefundAmount = (TextView) findViewById(R.id.tv_refund_amount);

        mLlSystemPrepaid = (LinearLayout) findViewById(R.id.ll_system_prepaid);
        mTvSystemPrepaid = (TextView) findViewById(R.id.tv_system_prepaid);
        mLlSystemRefundAmount = (LinearLayout) findViewById(R.id.ll_system_refund_amount);
        mTvSystemRefundAmount = (TextView) findViewById(R.id.tv_system_refund_amount);

        // The refund link is not kept as a field because it only needs a click listener.
        findViewById(R.id.tv_refund).setOnClickListener(this);
        mTvCancelRule.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_rule:
                // The popup body comes from a string resource and the title is a literal.
                WMCommonDialogUtil.showPopupWindow(mContext, initRuleView(mContext.getResources().getString(R.string.text_cancel_desc)),"取消规则").show();
                break;
            case R.id.tv_refund:
                initPrepaidView();
                break;
            case R.id.tv_bottom_btn:
                bottomBtnClick();
                break;
        }
    }

    public void setDatas(){

        // createTime is parsed with Long.valueOf, so null or non-numeric text throws
        // NumberFormatException. It is formatted as month, day, hour and minute in the device
        // locale. The cancel reason written here stays visible only for types "0" and "1", because
        // the other branch always overwrites it.
        mTvTime.setText(com.component.base.util.DateUtils.millis2String(Long.valueOf(mOrderInfo.getCreateTime()), new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())));
        mTvStartPoint.setText(mOrderInfo.getPlanFromName());
        mTvEndPoint.setText(mOrderInfo.getPlanToName());
        mTvCancelTip.setText(mOrderInfo.getCancelReason());

        // The cancel type must not be null, since equals is called on it directly.
        if (mOrderInfo.getCancelType().equals("0") || mOrderInfo.getCancelType().equals("1")){
            mTvBottomBtn.setVisibility(View.VISIBLE);
            mTvBottomBtn.setText("重新叫车");
            mLlSysytemCancel.setVisibility(View.VISIBLE);
            mLlOtherCancel.setVisibility(View.GONE);
            if (mOrderInfo.getCancelType().equals("0")){
                mTvCancelInfo.setText("很抱歉，附近暂无可用车辆，您可以重新叫车，我们将优先为您寻找司机");
            }else {
                mTvCancelInfo.setText("您已手动取消订单，如有用车需求，请重新叫车");

            }
            mLlPrepaid.setVisibility(View.GONE);
            mLlRefundAmount.setVisibility(View.GONE);

            // The zero test compares text, so "0" or "0.0" would still show the rows. The prepaid
            // and refund rows are shown or hidden together, and the refund amount is not checked
            // separately.
            if (TextUtils.isEmpty(mOrderInfo.getPrePayAmount())||mOrderInfo.getPrePayAmount().equals("0.00")){
                mLlSystemPrepaid.setVisibility(View.GONE);
                mLlSystemRefundAmount.setVisibility(View.GONE);
            }else {
                mLlSystemPrepaid.setVisibility(View.VISIBLE);
                mTvSystemPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getPrePayAmount()));
                mLlSystemRefundAmount.setVisibility(View.VISIBLE);
                mTvSystemRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getRefundAmount()));
            }

        }else {
            // Hides the system rows so that only this panel's own prepaid rows can appear.
            mTvBottomBtn.setVisibility(View.GONE);
            mLlSysytemCancel.setVisibility(View.GONE);
            mLlOtherCancel.setVisibility(View.VISIBLE);
            mLlSystemPrepaid.setVisibility(View.GONE);
            mLlSystemRefundAmount.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mOrderInfo.getPrePayAmount())||mOrderInfo.getPrePayAmount().equals("0.00")){
                mLlPrepaid.setVisibility(View.GONE);
                mLlRefundAmount.setVisibility(View.GONE);
            }else{
                mLlPrepaid.setVisibility(View.VISIBLE);
                mTvPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getPrePayAmount()));
                mLlRefundAmount.setVisibility(View.VISIBLE);
                mTvRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getRefundAmount()));
            }

            // Every subtype here overwrites the tip, replacing the cancel reason set earlier.
            if (mOrderInfo.getCancelType().equals("2")){
                mTvCancelTip.setText("订单已取消");
            }else if (mOrderInfo.getCancelType().equals("3")){
                mTvCancelTip.setText("订单已取消");
                // This is the only path where the button becomes visible for types other than "0"
                // and "1". waitAmount is parsed as a float, so non-numeric text throws. For
                // example, "5.00" shows the pay button with a tip naming 5.00, while empty or "0"
                // hides it and shows the paid message with cancelAmount.
                if (!TextUtils.isEmpty(mOrderInfo.getWaitAmount()) && Float.parseFloat(mOrderInfo.getWaitAmount())>0){
                    mTvBottomBtn.setVisibility(View.VISIBLE);
                    mTvBottomBtn.setText("立即支付");
                    mTvCancelTip.setText("有责取消，需支付"+mOrderInfo.getWaitAmount()+"元取消费");
                }else {
                    mTvBottomBtn.setVisibility(View.GONE);
                    mTvCancelTip.setText("有责取消，已支付"+mOrderInfo.getCancelAmount()+"元取消费");
                }

            }else {
                mTvCancelTip.setText("司机未能完成服务");
            }

        }



    }

    /**
     * 底部按钮点击：重新叫车或支付取消费
     */
    public void bottomBtnClick(){
        // This matches the type test in setDatas, so the event agrees with the button label. Code
        // "14" is reachable only when the type "3" branch made the button visible.
        if (mOrderInfo.getCancelType().equals("0") || mOrderInfo.getCancelType().equals("1")){
            //重新叫车
            BottomViewEvent mBottomCallAgain = new BottomViewEvent("21","");
            EventBus.getDefault().post(mBottomCallAgain);
        }else {
            //支付取消费
            BottomViewEvent mBottomPriceDifferenceEvent = new BottomViewEvent("14","");
            EventBus.getDefault().post(mBottomPriceDifferenceEvent);
        }


    }

    /**
     * Inflated without a parent. Empty text leaves the layout's own content in place.
     */
    private View initRuleView(String text) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) contentView.findViewById(R.id.tv_content)).setText(text);
        }
        return contentView;
    }

    /**
     * Reads the amounts at click time, so after setOrderInfo the dialog shows the new values.
     * Unlike setDatas, it does not check for an empty or zero prepay first.
     */
    private void initPrepaidView() {
        View prepaidView  = LayoutInflater.from(mContext).inflate(R.layout.netcar_dialog_prepaid_pay_view,null);
        ((TextView) prepaidView.findViewById(R.id.tv_order_status)).setText("您的订单已取消");
        ((TextView) prepaidView.findViewById(R.id.tv_prepaid)).setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getPrePayAmount()));
        ((TextView) prepaidView.findViewById(R.id.tv_refund_amount)).setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getRefundAmount()));

        WMCommonDialogUtil.showPopupWindow(mContext,prepaidView,mContext.getResources().getString(R.string.text_refund_money_query)).show();
    }
}
