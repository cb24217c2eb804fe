/*
 * Do-nothing map and marker click handlers, installed when a map is cleared so that taps no longer
 * trigger anything.
 */
package com.app.baidu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图清理时替换原有监听：点击地图或 Marker 不再做任何事
 */
public class ClearMapListener implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the marker click unconsumed.
        return false;
    }
}
