/*
 * Tip banner shown while charging during a trip, whose text is set after it has been inflated from
 * its layout resource.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * 出行途中充电，提示View
 */
public class TravelChargeTipView extends LinearLayout {


    private TextView mTvContent;

    public TravelChargeTipView(Context context) {
        this(context, null);
    }

    public TravelChargeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TravelChargeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only after inflation, so initValue works only on instances inflated from the layout,
        // as newInstance produces.
        mTvContent = (TextView) findViewById(R.id.tv_tip);

    }

    public void initValue(String tipContent) {
        mTvContent.setText(tipContent);
    }


    public static TravelChargeTipView newInstance(ViewGroup parent) {
        // Not attached to parent; parent only supplies the layout params. The cast holds only if
        // the layout's root element is this class.
        return (TravelChargeTipView) LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_charge_tip_layout, parent, false);
    }

}
