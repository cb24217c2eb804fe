/*
 * Keeps at most one referenced search-result marker on a Baidu map. init() must supply the map
 * first, because addSearchMarker does nothing while the map is null. release() drops the map but
 * keeps the marker reference.
 */
package com.wm.evcos.mapmarker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class SearchMarkerManager {

    private Marker mSearchMarker;
    private BaiduMap mBaiduMap;

    public void init(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    /**
     * 添加搜索Marker
     */
    public void addSearchMarker(LatLng latLng, int iconId) {
        // A second call adds another overlay and replaces the held reference, so
        // removeSearchMarker can remove only the latest marker.
        OverlayOptions reachMarkerLO = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(iconId))
                .zIndex(0)
                .draggable(false);
        if (mBaiduMap != null) {
            mSearchMarker = (Marker) mBaiduMap.addOverlay(reachMarkerLO);
        }
    }

    /**
     * 移除搜索Marker
     */
    public void removeSearchMarker() {
        // Nulling the reference afterwards makes repeated removals harmless.
        if (mSearchMarker != null) {
            mSearchMarker.remove();
            mSearchMarker = null;
        }
    }

    /**
     * 获取当前的搜索Marker
     */
    public Marker getSearchMarker() {
        return mSearchMarker;
    }

    public void release() {
        this.mBaiduMap = null;
    }
}
