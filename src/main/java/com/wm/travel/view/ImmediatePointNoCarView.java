/*
 * Shows a station's name, parking-space count and address in a layout inflated once in the
 * constructor chain. setView fills the three TextViews from an ImmediateNetPointInfo and can be
 * called again to replace them.
 */
package com.wm.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.travel.model.ImmediateNetPointInfo;

public class ImmediatePointNoCarView extends LinearLayout {
    private Context mContext;
    private TextView mTvAddressName;
    private TextView mTvParkingSpace;
    private TextView mTvAddressDetail;

    public ImmediatePointNoCarView(Context context) {
        this(context,null);
    }

    public ImmediatePointNoCarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImmediatePointNoCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(mContext);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_no_car,this);
        initView();
    }

    private void initView() {
        mTvAddressName = (TextView) findViewById(R.id.tv_address_name);
        mTvParkingSpace = (TextView) findViewById(R.id.tv_parking_space);
        mTvAddressDetail = (TextView) findViewById(R.id.tv_address_detail);
    }

    /**
     * pointInfo must not be null, and each call overwrites all three fields. The name view is
     * marked selected because a TextView marquee only scrolls while selected.
     */
    public void setView(ImmediateNetPointInfo pointInfo) {
        mTvAddressName.setText(pointInfo.name);
        mTvAddressName.setSelected(true);
        mTvParkingSpace.setText("车位数:"+pointInfo.totalParkingNum);
        mTvAddressDetail.setText(pointInfo.address);
    }
}
