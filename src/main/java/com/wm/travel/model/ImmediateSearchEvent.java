/*
 * Immutable event carrying one map point; the constructor takes the LatLng, and no setter exists.
 */
package com.wm.travel.model;

import com.baidu.mapapi.model.LatLng;

/**
 * 即时用车搜索选中的地点
 */
public class ImmediateSearchEvent {
    private final LatLng latLng;

    public ImmediateSearchEvent(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
