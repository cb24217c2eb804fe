// Stand-in for the Baidu Location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * This stub has no setters, so only code in this package can fill these fields; the SDK's
     * BDLocation has public setters such as setLatitude and setLocType.
     */
    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    float radius;
    float direction;
    String coorType;
    String addrStr;
    String province;
    String city;
    String district;
    String adCode;
    String time;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The district code (6 digits), e.g. 310101. */
    public String getAdCode() {
        return adCode;
    }

    public String getTime() {
        return time;
    }
}
