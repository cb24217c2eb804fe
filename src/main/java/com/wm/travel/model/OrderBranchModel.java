/*
 * Read-only pick-up and return points of an order: type, key and city name for each end, plus
 * coordinates.
 */
package com.wm.travel.model;

/**
 * 订单的取还车网点（OrderInfo.branchPithy 的 JSON）
 */
public class OrderBranchModel {
    private int fromType;
    private int toType;
    private String fromBno;
    private String toBno;
    private String fromCityName;
    private String toCityName;
    /**
     * The start point has coordinates in three forms: plain lat/lng strings, separate BD strings
     * and the combined GD string below. The return end has only the combined GD form, so code that
     * needs its coordinates must work from toLnglatGD.
     */
    private String fromLat;
    private String fromLng;
    private String fromLatBD;
    private String fromLngBD;
    /** "lng,lat" */
    private String fromLnglatGD;
    private String toLnglatGD;

    public int getFromType() {
        return fromType;
    }

    public int getToType() {
        return toType;
    }

    public String getFromBno() {
        return fromBno;
    }

    public String getToBno() {
        return toBno;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public String getToCityName() {
        return toCityName;
    }

    public String getFromLat() {
        return fromLat;
    }

    public String getFromLng() {
        return fromLng;
    }

    public String getFromLatBD() {
        return fromLatBD;
    }

    public String getFromLngBD() {
        return fromLngBD;
    }

    public String getFromLnglatGD() {
        return fromLnglatGD;
    }

    public String getToLnglatGD() {
        return toLnglatGD;
    }
}
