/*
 * Describes one branch as a Serializable bean mixing String text, double coordinates and boolean
 * flags. Callers can change bno through parkingLngLat, selectLat, selectLng and buffer through
 * setters. Telephone, mobilephone, centerLat, centerLng, bufferRadius, disStr, currentCity and
 * cost have getters only, so they come only by reflection.
 */
package com.wm.getngo.pojo;

import java.io.Serializable;

/**
 * A branch (pick-up / return point) of a city.
 */
public class AuthVehiclePointInfo implements Serializable {
    private String bno;
    private String uid;
    private String name;
    private String address;
    private String cityCode;
    private String cityName;
    /**
     * A String flag, so it reads null, not false, when absent.
     */
    private String isInside;
    /**
     * Opening times are free text; nothing checks their format or that start precedes end.
     */
    private String openTimeStart;
    private String openTimeEnd;
    private String telephone;
    private String mobilephone;
    /**
     * Packed into one String; nothing here splits or parses it.
     */
    private String parkingLngLat;
    /**
     * Double coordinates default to 0.0, so a missing center reads as the real point 0,0 and can't
     * be told apart from data.
     */
    private double centerLat;
    private double centerLng;
    /**
     * The select coordinates are the only writable doubles, so a caller can store a chosen point
     * beside the fixed center.
     */
    private double selectLat;
    private double selectLng;
    /**
     * buffer can be set, but bufferRadius has no setter, so the radius comes only from the source
     * data.
     */
    private boolean buffer;
    private String bufferRadius;
    private String disStr;
    private boolean currentCity;
    /**
     * A double, so amounts may carry binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double cost;

    public String getBno() {
        return bno;
    }

    public void setBno(String bno) {
        this.bno = bno;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIsInside() {
        return isInside;
    }

    public void setIsInside(String isInside) {
        this.isInside = isInside;
    }

    public String getOpenTimeStart() {
        return openTimeStart;
    }

    public void setOpenTimeStart(String openTimeStart) {
        this.openTimeStart = openTimeStart;
    }

    public String getOpenTimeEnd() {
        return openTimeEnd;
    }

    public void setOpenTimeEnd(String openTimeEnd) {
        this.openTimeEnd = openTimeEnd;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getParkingLngLat() {
        return parkingLngLat;
    }

    public void setParkingLngLat(String parkingLngLat) {
        this.parkingLngLat = parkingLngLat;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public double getSelectLat() {
        return selectLat;
    }

    public void setSelectLat(double selectLat) {
        this.selectLat = selectLat;
    }

    public double getSelectLng() {
        return selectLng;
    }

    public void setSelectLng(double selectLng) {
        this.selectLng = selectLng;
    }

    public boolean isBuffer() {
        return buffer;
    }

    public void setBuffer(boolean buffer) {
        this.buffer = buffer;
    }

    public String getBufferRadius() {
        return bufferRadius;
    }

    public String getDisStr() {
        return disStr;
    }

    /**
     * A boolean getter named getCurrentCity rather than isCurrentCity; the field reads false when
     * absent.
     */
    public boolean getCurrentCity() {
        return currentCity;
    }

    public double getCost() {
        return cost;
    }
}
