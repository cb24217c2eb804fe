/*
 * Shows a station's name and address, plus either a single parking count or the total and free
 * counts with a navigation button, chosen by an order-status string. showPointView stores the
 * point and the status that onClick later reads, so it must run before the navigation button is
 * tapped. onClick opens NaviUtils' navigation popup at the stored coordinates. It then forwards
 * the map button the user picked to the matching NaviUtils method, with a last argument taken from
 * the stored status.
 */
package com.wm.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.dialog.WMNaviPopupWindow;
import com.wm.getngo.R;
import com.wm.getngo.util.NaviUtils;
import com.wm.travel.model.ImmediateNetPointInfo;

public class ImmediatePointView extends LinearLayout implements View.OnClickListener{

    private TextView mTvAllSpace;
    private TextView mTvFreeSpace;
    private TextView mTvParkingSpace;
    private TextView mTvPointAddress;
    private TextView mTvPointName;
    private LinearLayout mLlParkingMsg;
    private LinearLayout mImmPoint;
    private LinearLayout mTvNavigation;
    /**
     * Stored by showPointView for the click handler and null until that call.
     */
    ImmediateNetPointInfo pointInfo;
    /**
     * Compared with equals against string literals, so a null status throws.
     */
    private String orderStatus;
    private Context mContext;
    private View mViewLine;

    public ImmediatePointView(Context context) {
        this(context,null);
    }

    public ImmediatePointView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImmediatePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(mContext);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_point,this);
        initView();
    }

    private void initView() {
        mImmPoint = (LinearLayout) findViewById(R.id.imm_point);
        mTvPointName = (TextView) findViewById(R.id.tv_point_name);
        mTvParkingSpace = (TextView) findViewById(R.id.tv_parking_space);
        mTvPointAddress = (TextView) findViewById(R.id.tv_point_address);
        mTvNavigation = (LinearLayout) findViewById(R.id.tv_navigation);
        mTvAllSpace = (TextView) findViewById(R.id.tv_all_space);
        mTvFreeSpace = (TextView) findViewById(R.id.tv_free_space);
        mViewLine = findViewById(R.id.view_line);
        mLlParkingMsg = (LinearLayout) findViewById(R.id.ll_parking_msg);
        mTvNavigation.setOnClickListener(this);
    }


    /**
     * Name and address are set for every status, but visibility changes only for the listed codes.
     * Any other status keeps what the layout or an earlier call set.
     */
    public void showPointView(ImmediateNetPointInfo pointInfo,String status) {
        this.orderStatus = status;
        this.pointInfo = pointInfo;
        mTvPointName.setText(pointInfo.name);
        mTvPointAddress.setText(pointInfo.address);
        // Status "0" shows the single parking count and hides the navigation button and the total
        // and free block.
        if (status.equals("0")) {
            mTvParkingSpace.setVisibility(VISIBLE);
            mTvNavigation.setVisibility(GONE);
            mLlParkingMsg.setVisibility(GONE);
            mViewLine.setVisibility(VISIBLE);
            mTvParkingSpace.setText("车位数"+pointInfo.totalParkingNum);
        }else if (status.equals("2")||status.equals("1")||status.equals("9")){
            mTvParkingSpace.setVisibility(GONE);
            mTvNavigation.setVisibility(VISIBLE);
            mLlParkingMsg.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
            mTvAllSpace.setText(pointInfo.totalParkingNum);
            mTvFreeSpace.setText(pointInfo.freeParkingNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_navigation:
                // Uses the lat and lng stored by the last showPointView call. A tap before any
                // such call throws on the null pointInfo.
                NaviUtils.showNaviWindow(mContext, this, pointInfo.lat, pointInfo.lng, new WMNaviPopupWindow.OnNaviClickListener() {
                    @Override
                    public void onNaviClickListener(View v, String lat, String lon) {
                        // All three map buttons follow the same rule: status "1" passes "2" as the
                        // last argument, and every other status, "2" and "9" included, passes "0".
                        switch (v.getId()) {
                            case R.id.btn_baidu:
                                if (orderStatus.equals("1")) {
                                    NaviUtils.goToBaiduMap(mContext, lat, lon, "2");
                                } else if (orderStatus.equals("2")) {
                                    NaviUtils.goToBaiduMap(mContext, lat, lon, "0");
                                } else {
                                    NaviUtils.goToBaiduMap(mContext, lat, lon, "0");
                                }
                                break;
                            case R.id.btn_gaode:
                                if (orderStatus.equals("1")) {
                                    NaviUtils.goToGaoDeMap(mContext, lat, lon, "2");
                                } else if (orderStatus.equals("2")) {
                                    NaviUtils.goToGaoDeMap(mContext, lat, lon, "0");
                                } else {
                                    NaviUtils.goToGaoDeMap(mContext, lat, lon, "0");
                                }
                                break;
                            case R.id.btn_tencent:
                                if (orderStatus.equals("1")) {
                                    NaviUtils.goToTencentMap(mContext, lat, lon, "2");
                                } else if (orderStatus.equals("2")) {
                                    NaviUtils.goToTencentMap(mContext, lat, lon, "0");
                                } else {
                                    NaviUtils.goToTencentMap(mContext, lat, lon, "0");
                                }
                                break;
                        }
                    }
                });
                break;
        }
    }
}
