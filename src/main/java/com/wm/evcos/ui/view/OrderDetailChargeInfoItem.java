/*
 * Shows one charge record in an order detail: a time string plus charge fee, service fee and
 * charge amount. Each number is formatted through StringUtil with a unit string resource. The text
 * views are bound in onFinishInflate, so the setters work only on an instance created by inflating
 * the layout, as both newInstance methods do.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;

/**
 * Its layout root must be this class, because both factories cast the inflated view to it.
 */
public class OrderDetailChargeInfoItem extends LinearLayout {

    private TextView       mTime;
    private TextView       mChargeFee;
    private TextView       mServiceFee;
    private TextView       mChargeCount;

    public OrderDetailChargeInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates without a parent, so the caller adds it to a container and sets its layout params.
     */
    public static OrderDetailChargeInfoItem newInstance(Context context) {
        OrderDetailChargeInfoItem rootView = (OrderDetailChargeInfoItem) LayoutInflater.from(context)
                .inflate(R.layout.evcos_aorder_detail_chage_item, null);
        return rootView;
    }

    public static OrderDetailChargeInfoItem newInstance(ViewGroup parent) {
        return (OrderDetailChargeInfoItem) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_aorder_detail_chage_item, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups run after inflation, so calling a setter on an instance built directly
        // through the constructor leaves these fields null.
        mTime = findViewById(R.id.tv_charge_time);
        mChargeFee = findViewById(R.id.tv_charge_fee);
        mServiceFee = findViewById(R.id.tv_service_fee);
        mChargeCount = findViewById(R.id.tv_charge_count);
    }

    public void setmTime(String strTime) {
        this.mTime.setText(strTime);
    }

    public void setmChargeFee(float chargeFeeFee) {
        // The charge fee and the service fee share the same fee unit string, so both show the same
        // currency format.
        mChargeFee.setText(StringUtil.format(getContext(), R.string.evcos_unit_fee, chargeFeeFee));
    }

    public void setmServiceFee(float serviceFee) {
        this.mServiceFee.setText(StringUtil.format(getContext(), R.string.evcos_unit_fee, serviceFee));
    }

    public void setmChargeCount(float chargeCount) {
        // The amount uses its own charge-count unit string rather than the fee format.
        mChargeCount.setText(StringUtil.format(getContext(), R.string.evcos_unit_charge_count, chargeCount));
    }
}
