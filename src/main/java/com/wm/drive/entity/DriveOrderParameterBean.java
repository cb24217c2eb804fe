/*
 * Serializable, so the whole bean passes as the "orderParamInfo" extra. The car selection parses
 * pickTime and returnTime with Long.parseLong, so both must hold plain digits.
 */
package com.wm.drive.entity;

import java.io.Serializable;

/**
 * What the test-drive home hands to the car selection: pickup and return times (millisecond
 * texts), branches, cities, branch points ("lng,lat") and branch names.
 */
public class DriveOrderParameterBean implements Serializable {

    public String pickTime;
    public String returnTime;
    public String fromBno;
    public String toBno;
    public String cityCode;
    public String endCityCode;
    public String takeLatLng;
    public String returnLatLng;
    public String fromName;
    public String toName;
}
