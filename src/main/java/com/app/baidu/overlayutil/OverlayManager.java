/*
 * Keeps the overlays that a subclass describes in getOverlayOptions on one Baidu map. addToMap
 * clears what it added before and then adds the options afresh; removeFromMap takes them off;
 * zoomToSpan fits the view around them. The option list and the returned Overlay handles are held
 * and cleared together, and subclasses read mOverlayList to recognise their own overlays in click
 * callbacks. With a null map every operation does nothing.
 */
package com.app.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组 Overlay：添加到地图、从地图移除、缩放地图使其全部可见
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap mBaiduMap = null;
    /**
     * Options of the current set. Each addToMap refills it and removeFromMap empties it.
     */
    private List<OverlayOptions> mOverlayOptionList = null;

    /**
     * The Overlay handles the map returned for those options, in the same order; their remove
     * calls take them off the map.
     */
    protected List<Overlay> mOverlayList = null;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        if (mOverlayOptionList == null) {
            mOverlayOptionList = new ArrayList<OverlayOptions>();
        }
        if (mOverlayList == null) {
            mOverlayList = new ArrayList<Overlay>();
        }
    }

    /**
     * 覆写此方法设置要管理的Overlay列表
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 覆写此方法给出缩放时要包含的点；为 null 时使用已添加的 Marker 和 Polyline 的点
     */
    public List<LatLng> getZoomPoints() {
        return null;
    }

    /**
     * 将所有Overlay 添加到地图上
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        // Clearing first means a second addToMap call replaces the set instead of drawing it
        // twice.
        removeFromMap();
        List<OverlayOptions> overlayOptions = getOverlayOptions();
        if (overlayOptions != null) {
            mOverlayOptionList.addAll(overlayOptions);
        }
        for (OverlayOptions option : mOverlayOptionList) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    /**
     * 将所有Overlay 从 地图上消除
     */
    public final void removeFromMap() {
        if (mBaiduMap == null) {
            return;
        }
        for (Overlay marker : mOverlayList) {
            marker.remove();
        }
        mOverlayOptionList.clear();
        mOverlayList.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Subclass points take precedence whenever getZoomPoints returns non-null.
        List<LatLng> zoomPoints = getZoomPoints();
        if (zoomPoints != null) {
            for (LatLng point : zoomPoints) {
                builder.include(point);
            }
        } else {
            // Only Marker positions and Polyline points count. Other overlay kinds do not widen
            // the bounds.
            for (Overlay overlay : mOverlayList) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                } else if (overlay instanceof Polyline) {
                    for (LatLng point : ((Polyline) overlay).getPoints()) {
                        builder.include(point);
                    }
                }
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }
}
