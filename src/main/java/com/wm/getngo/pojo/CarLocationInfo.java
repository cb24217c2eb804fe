/*
 * Keeps both coordinate pairs because the two systems differ, so neither can stand in for the
 * other; all four are unparsed Strings.
 */
package com.wm.getngo.pojo;

/**
 * 车辆位置：百度（BD-09）与高德（GCJ-02）坐标
 */
public class CarLocationInfo {
    private String latBD;
    private String lonBD;
    private String latGD;
    private String lonGD;

    public String getLatBD() {
        return latBD;
    }

    public String getLonBD() {
        return lonBD;
    }

    public String getLatGD() {
        return latGD;
    }

    public String getLonGD() {
        return lonGD;
    }
}
