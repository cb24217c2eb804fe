/*
 * Carries one LatLng from the constructor to getLatLng(). Nothing checks it, so a null passes
 * straight through.
 */
package com.wm.getngo.pojo.event;

import com.baidu.mapapi.model.LatLng;

/**
 * A place picked on the charging search page; the charging map marks it and moves there.
 */
public class EvcosSearchEvent {
    private LatLng mLatLng;

    public EvcosSearchEvent(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
