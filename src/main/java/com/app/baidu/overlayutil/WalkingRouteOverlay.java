/*
 * Turns a walking route into map overlays: optional start and end markers using subclass icons,
 * and one polyline through the way points of all steps, all drawn by the inherited addToMap.
 * setData must come before addToMap, because getOverlayOptions reads the route at that moment; a
 * null route yields no overlays. The click handlers only recognise overlays this instance added.
 */
package com.app.baidu.overlayutil;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示步行路线的overlay：起点、终点图标（子类提供，为 null 时不画）和一条路线
 */
public class WalkingRouteOverlay extends OverlayManager {

    private WalkingRouteLine mRouteLine = null;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     *
     * @param line 路线数据
     */
    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    /**
     * 路线总距离（米）
     */
    public int getRouteDistance() {
        // Zero when no route has been set.
        return mRouteLine == null ? 0 : mRouteLine.getDistance();
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<OverlayOptions> overlayList = new ArrayList<OverlayOptions>();
        if (mRouteLine.getStarting() != null && getStartMarker() != null) {
            Bundle bundle = new Bundle();
            // The start marker carries index 0 in its extra info. The terminal marker gets no
            // bundle.
            bundle.putInt("index", 0);
            overlayList.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                    .icon(getStartMarker()).zIndex(10).extraInfo(bundle));
        }
        if (mRouteLine.getTerminal() != null && getTerminalMarker() != null) {
            overlayList.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                    .icon(getTerminalMarker()).zIndex(10));
        }
        List<LatLng> points = new ArrayList<LatLng>();
        if (mRouteLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                List<LatLng> wayPoints = step.getWayPoints();
                if (wayPoints == null) {
                    continue;
                }
                // Only consecutive repeats are dropped. For example, steps [A,B] and [B,C] give
                // [A,B,C], while a path that later returns to A keeps that later A.
                for (LatLng point : wayPoints) {
                    // 相邻两段首尾重合的点只取一次
                    if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                        points.add(point);
                    }
                }
            }
        }
        // A polyline needs two points, so a route with one point or none draws only the markers.
        if (points.size() >= 2) {
            // The line is width 10 with alpha 178 of 255, about 70 % opaque. Its zIndex of 0
            // against the markers' 10 keeps the icons drawn above the line.
            overlayList.add(new PolylineOptions().points(points).width(10)
                    .color(Color.argb(178, 0, 78, 255)).zIndex(0));
        }
        return overlayList;
    }

    /**
     * 覆写此方法以改变默认起点图标
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 覆写此方法以改变默认终点图标
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click for this overlay's own markers; any other marker is
        // left to other listeners.
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker && overlay.equals(marker)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // flag is true only when the tapped line belongs to this overlay. Every own line then gets
        // that focus state, so tapping a line from elsewhere unfocuses this route.
        boolean flag = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Polyline && overlay.equals(polyline)) {
                flag = true;
                break;
            }
        }
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Polyline) {
                ((Polyline) overlay).setFocus(flag);
            }
        }
        // The click is always reported as consumed, even for a line this overlay does not own.
        return true;
    }
}
