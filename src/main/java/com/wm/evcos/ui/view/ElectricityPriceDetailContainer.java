/*
 * Turns a list of ChargerStationDetail.TimeFee entries into stacked price views inside this
 * container. A caller gets the container from newInstance, passes the list to setData, then calls
 * show, which picks the child type by list size. One entry gets an
 * ElectricityPriceDetailViewSingle, and two or more get one ElectricityPriceDetailViewMultipleItem
 * each. The list is kept by reference between setData and show.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.util.Dimensions;
import com.wm.getngo.R;

import java.util.ArrayList;

public class ElectricityPriceDetailContainer extends LinearLayout {
    private ArrayList<ChargerStationDetail.TimeFee> mTimeFee;
    public ElectricityPriceDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ElectricityPriceDetailContainer newInstance(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the layout's root element to be this class; with no parent the view
        // has no layout params until it is added.
        ElectricityPriceDetailContainer view = (ElectricityPriceDetailContainer) inflater.inflate(R.layout.evcos_dialog_charge_fee_detail_container, null);
        return view;
    }

    public static ElectricityPriceDetailContainer newInstance(ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ElectricityPriceDetailContainer view = (ElectricityPriceDetailContainer) inflater.inflate(R.layout.evcos_dialog_charge_fee_detail_container, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setData(ArrayList<ChargerStationDetail.TimeFee> timeFee){
        mTimeFee = timeFee;
    }

    public void show(){
        // A null or empty list adds nothing, and new views are appended after any children already
        // present.
        if(mTimeFee != null && mTimeFee.size() != 0){
            if(mTimeFee.size() == 1){
                ElectricityPriceDetailViewSingle singleview = ElectricityPriceDetailViewSingle.newInstance(this);
                singleview.setData(mTimeFee.get(0));
                singleview.showUi();
                addView(singleview);
            }else{
                int size = mTimeFee.size();
                for(int i = 0 ; i < size ; i++){
                    // Inflating against this container gives the item LinearLayout.LayoutParams,
                    // which the cast below relies on.
                    ElectricityPriceDetailViewMultipleItem itemview = ElectricityPriceDetailViewMultipleItem.newInstance(this);
                    itemview.setData(mTimeFee.get(i));
                    itemview.showUi();
                    // Every item after the first gets a top margin and only the last hides its
                    // divider, so three entries give two gaps and two visible dividers.
                    if(i != 0){
                        LayoutParams params = (LayoutParams) itemview.getLayoutParams();
                        params.topMargin = Dimensions.dip2px(8.0f);
                        itemview.setLayoutParams(params);
                    }
                    if(i == size - 1){
                        itemview.showDivideLine(false);
                    }
                    addView(itemview);
                }
            }
        }
    }
}
