/*
 * A count bubble for the map whose getPosition picks one of its two coordinate pairs.
 */
package com.wm.evcos.pojo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * A province or city count bubble: its code, the number of stations, and its point (Baidu
 * coordinates, or the station coordinates when pointReset is 1).
 */
public class ClusterPoint implements Serializable {
    public String code;
    public int count;
    public int pointReset;
    public double stationLat;
    public double stationLng;
    public double baiduLat;
    public double baiduLon;

    /**
     * For example, with pointReset 1 this returns (stationLat, stationLng). Any other value,
     * including the default 0, returns (baiduLat, baiduLon). Each call builds a new LatLng.
     */
    public LatLng getPosition() {
        if (pointReset == 1) {
            return new LatLng(stationLat, stationLng);
        }
        return new LatLng(baiduLat, baiduLon);
    }
}
