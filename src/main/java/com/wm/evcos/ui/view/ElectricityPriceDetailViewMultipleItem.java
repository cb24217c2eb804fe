/*
 * Shows one time band of a multi-band charging price: its time, electricity fee, service fee and
 * their total, with a divider line below. Child views are found in onFinishInflate, setData stores
 * the entry and showUi writes it out. A caller therefore inflates it through newInstance, then
 * calls setData before showUi. The container also calls showDivideLine(false) on the last item.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.getngo.R;

public class ElectricityPriceDetailViewMultipleItem extends LinearLayout {
    private TextView mServerTime;
    private TextView mTotalFee;
    private TextView mChargeFee;
    private TextView mServiceFee;
    private TextView mTotalUnit;
    private TextView mChargeFeeUnit;
    private TextView mServiceFeeUnit;
    private View mDivideLine;
    private ChargerStationDetail.TimeFee mTimeFee;

    /**
     * The inflater calls this two-argument constructor when it builds the view from XML.
     */
    public ElectricityPriceDetailViewMultipleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ElectricityPriceDetailViewMultipleItem newInstance(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        ElectricityPriceDetailViewMultipleItem view = (ElectricityPriceDetailViewMultipleItem) inflater.inflate(R.layout.evcos_dialog_charge_fee_detail_multiple_item, null);
        return view;
    }

    public static ElectricityPriceDetailViewMultipleItem newInstance(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ElectricityPriceDetailViewMultipleItem view = (ElectricityPriceDetailViewMultipleItem) inflater.inflate(R.layout.evcos_dialog_charge_fee_detail_multiple_item, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so the fields are set before a caller can reach showUi
        // or showDivideLine.
        findView();
    }

    /**
     * The three unit views are looked up, but showUi never writes to them.
     */
    private void findView(){
        mDivideLine = findViewById(R.id.v_line);
        mServerTime = (TextView)findViewById(R.id.tv_service_time);
        mTotalFee = (TextView)findViewById(R.id.tv_price);
        mChargeFee = (TextView)findViewById(R.id.tv_charge_price);
        mServiceFee = (TextView)findViewById(R.id.tv_service_price);
        mTotalUnit = (TextView)findViewById(R.id.tv_total_price_unit);
        mChargeFeeUnit = (TextView)findViewById(R.id.tv_price_unit);
        mServiceFeeUnit = (TextView)findViewById(R.id.tv_service_unit);
    }

    public void showDivideLine(boolean bFlag){
        // GONE takes the line out of layout, so the last item leaves no space for it.
        mDivideLine.setVisibility(bFlag ? VISIBLE : GONE);
    }

    public void setData(ChargerStationDetail.TimeFee timeFee){
        mTimeFee = timeFee;
    }

    public void showUi(){
        mServerTime.setText(mTimeFee.time);
        // The total needs both fees to pass isNumeric. For example, "1.2" and "0.8" add as floats
        // to 2.0 and show as "2.00", with the decimal separator taken from the default locale. If
        // either check fails, the total shows "--".
        if(DataTransformUtil.isNumeric(mTimeFee.electricityFee) && DataTransformUtil.isNumeric(mTimeFee.serviceFee)){
            float fTotalPrice = DataTransformUtil.transformFlot(mTimeFee.electricityFee) + DataTransformUtil.transformFlot(mTimeFee.serviceFee);
            mTotalFee.setText(String.format("%.2f", fTotalPrice));
        }else{
            mTotalFee.setText("--");
        }
        // Each fee is shown as its own raw string and is not reformatted, so "1.2" stays "1.2"
        // beside a total of "2.00".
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
