/*
 * Serializable point with mostly public String fields, so screens can pass it in intents and read
 * name and bno directly, as the booking screen does.
 */
package com.wm.travel.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 即时用车网点（取车点 / 还车点）
 */
public class ImmediateNetPointInfo implements Serializable {
    public String bno;
    public String name;
    public String address;
    public String lat;
    public String lng;
    public String freeCount;
    public String freeParkingNum;
    public String totalParkingNum;
    /** 还车点停车已超限 */
    public boolean overStop;
    public String message;
    private boolean currentCity;
    /** 电子围栏，每项 "lng,lat"（高德坐标） */
    private String[] fenceWkt;

    /**
     * Parses lat, then lng, into a Baidu LatLng on each call; a null or non-numeric string throws.
     */
    public LatLng getPosition() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    public String[] getFenceWkt() {
        return fenceWkt;
    }

    public boolean isCurrentCity() {
        return currentCity;
    }
}
