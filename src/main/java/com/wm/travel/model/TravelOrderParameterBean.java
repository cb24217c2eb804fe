/*
 * Serializable bag of public fields carried between screens; times, coordinates and city codes are
 * all Strings, and each end has its own type int.
 */
package com.wm.travel.model;

import java.io.Serializable;

/**
 * 预约租车的取还车参数（首页 → 选车 → 确认订单）
 */
public class TravelOrderParameterBean implements Serializable {
    public String pickTime;
    public String returnTime;
    public String fromBno;
    public String toBno;
    public String fromName;
    public String toName;
    public String cityCode;
    public String endCityCode;
    public String takeLatLng;
    public String returnLatLng;
    public String takeAddressDetail;
    public String returnAddressDetail;
    public String pickBranchType;
    public String returnBranchType;
    /** 1 上门，0 网点 */
    public int fromType;
    public int toType;
}
