/*
 * Vertical card that inflates its own layout into itself and fills three text views from an
 * ImmediateNetPointInfo in showUi, which may be called again to show another point.
 */
package com.wm.travel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.travel.model.ImmediateNetPointInfo;

/**
 * Card of the return point picked on the return-point map: name, address and parking spaces.
 */
public class ImmediateReturnCarNetPointInfoView extends LinearLayout {

    private final TextView mTvName;
    private final TextView mTvAddress;
    private final TextView mTvParking;

    public static ImmediateReturnCarNetPointInfoView newInstance(Context context) {
        return new ImmediateReturnCarNetPointInfoView(context);
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private ImmediateReturnCarNetPointInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with this card as the root, so the layout's views become its children and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.immediate_view_return_car_net_point_info, this);
        mTvName = findViewById(R.id.tv_point_name);
        mTvAddress = findViewById(R.id.tv_point_address);
        mTvParking = findViewById(R.id.tv_parking_space);
    }

    public void showUi(ImmediateNetPointInfo info) {
        mTvName.setText(info.name);
        mTvAddress.setText(info.address);
        mTvParking.setText(String.format("空闲车位 %s / 车位数 %s", info.freeParkingNum, info.totalParkingNum));
    }
}
