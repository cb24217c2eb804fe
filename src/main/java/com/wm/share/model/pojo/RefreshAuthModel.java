/*
 * Plain holder for five string values used when refreshing authorization, each read and written
 * through its own getter and setter.
 */
package com.wm.share.model.pojo;

public class RefreshAuthModel {
    private String authCode;
    private String aopId;
    /**
     * Kept as a String rather than a boolean, so callers set and compare its text form.
     */
    private String isWmCtrl;
    private String vin;
    private String deviceId;



    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAopId() {
        return aopId;
    }

    public void setAopId(String aopId) {
        this.aopId = aopId;
    }

    public String getIsWmCtrl() {
        return isWmCtrl;
    }

    public void setIsWmCtrl(String isWmCtrl) {
        this.isWmCtrl = isWmCtrl;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
