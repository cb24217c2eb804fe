/*
 * Shows the price for a station with a single time band: the time, the electricity and service
 * fees, and their sum. It works like the multiple-band item but has no divider. Callers inflate it
 * through newInstance, whose inflation runs onFinishInflate to find the child views, then call
 * setData and showUi in that order.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.getngo.R;

public class ElectricityPriceDetailViewSingle extends LinearLayout {
    private TextView mServerTime;
    private TextView mTotalFee;
    private TextView mChargeFee;
    private TextView mServiceFee;
    private TextView mTotalUnit;
    private TextView mChargeFeeUnit;
    private TextView mServiceFeeUnit;
    private ChargerStationDetail.TimeFee mTimeFee;

    public ElectricityPriceDetailViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ElectricityPriceDetailViewSingle newInstance(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        ElectricityPriceDetailViewSingle view = (ElectricityPriceDetailViewSingle) inflater.inflate(R.layout.evcos_dialog_charge_fee_detail_single, null);
        return view;
    }

    /**
     * Inflating against the parent without attaching it gives layout params of the parent's type
     * and leaves addView to the caller, as the container does.
     */
    public static ElectricityPriceDetailViewSingle newInstance(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ElectricityPriceDetailViewSingle view = (ElectricityPriceDetailViewSingle) inflater.inflate(R.layout.evcos_dialog_charge_fee_detail_single, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
    }

    /**
     * The unit views are held, but showUi does not change them.
     */
    private void findView(){
        mServerTime = (TextView)findViewById(R.id.tv_service_time);
        mTotalFee = (TextView)findViewById(R.id.tv_price);
        mChargeFee = (TextView)findViewById(R.id.tv_charge_price);
        mServiceFee = (TextView)findViewById(R.id.tv_service_price);
        mTotalUnit = (TextView)findViewById(R.id.tv_total_price_unit);
        mChargeFeeUnit = (TextView)findViewById(R.id.tv_price_unit);
        mServiceFeeUnit = (TextView)findViewById(R.id.tv_service_unit);
    }

    public void setData(ChargerStationDetail.TimeFee timeFee){
        mTimeFee = timeFee;
    }

    /**
     * mTimeFee is read directly, so setData must come first or this throws a NullPointerException.
     */
    public void showUi(){
        mServerTime.setText(mTimeFee.time);
        // The sum appears only when both fees pass isNumeric and is formatted to two decimals,
        // e.g. 1.5 plus 0.5 shows "2.00"; otherwise it shows "--".
        if(DataTransformUtil.isNumeric(mTimeFee.electricityFee) && DataTransformUtil.isNumeric(mTimeFee.serviceFee)){
            float fTotalPrice = DataTransformUtil.transformFlot(mTimeFee.electricityFee) + DataTransformUtil.transformFlot(mTimeFee.serviceFee);
            mTotalFee.setText(String.format("%.2f", fTotalPrice));
        }else{
            mTotalFee.setText("--");
        }
        // Each fee falls back to "--" on its own, so one valid fee can still show while the total
        // reads "--".
        if(!DataTransformUtil.isNumeric(mTimeFee.electricityFee)){
            mChargeFee.setText("--");
        }else{
            mChargeFee.setText(mTimeFee.electricityFee);
        }
        if(!DataTransformUtil.isNumeric(mTimeFee.serviceFee)){
            mServiceFee.setText("--");
        }else{
            mServiceFee.setText(mTimeFee.serviceFee);
        }
    }
}
