/*
 * Replaces the Baidu walking-route overlay's markers so no start marker is drawn. The terminal
 * marker depends on mCount: zero gives a fixed stop drawable, and any other value gives a bitmap
 * built from the activity and that count.
 */
package com.wm.getngo.component.map.route;

import android.app.Activity;

import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.wm.getngo.R;
import com.wm.getngo.util.BitmapUtil;

public class WMWalkingRouteOverlay extends WalkingRouteOverlay {

    private Activity mContext;
    private int mCount;

    /**
     * With this constructor mCount stays 0 and mContext stays null, so getTerminalMarker takes the
     * drawable branch and never hands the null activity to BitmapUtil.
     */
    public WMWalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public WMWalkingRouteOverlay(BaiduMap baiduMap, int count, Activity context) {
        super(baiduMap);
        mCount = count;
        mContext = context;
    }


    @Override
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    @Override
    public BitmapDescriptor getTerminalMarker() {

        if (mCount == 0){
            return BitmapDescriptorFactory.fromResource(R.drawable.home_nav_stop_icon);
        }else {
            return BitmapUtil.getPressedBitMap(mContext, mCount);
        }

    }
}
