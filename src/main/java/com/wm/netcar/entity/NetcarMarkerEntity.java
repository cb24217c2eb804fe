/*
 * An immutable holder that pairs a Baidu map image with its anchor.
 */
package com.wm.netcar.entity;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * A labelled map pin: its image and the anchor (fractions of the image) that sits on the point.
 */
public class NetcarMarkerEntity {

    private final BitmapDescriptor bitmapDescriptor;
    /**
     * With xoffset 0.5 and yoffset 1.0, the bottom centre of the image sits on the point; with 0
     * and 0, the top-left corner does.
     */
    private final float xoffset;
    private final float yoffset;

    public NetcarMarkerEntity(BitmapDescriptor bitmapDescriptor, float xoffset, float yoffset) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.xoffset = xoffset;
        this.yoffset = yoffset;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    public float getXoffset() {
        return xoffset;
    }

    public float getYoffset() {
        return yoffset;
    }
}
