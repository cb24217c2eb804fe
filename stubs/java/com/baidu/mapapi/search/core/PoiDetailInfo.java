// Stand-in for the Baidu Map SDK's PoiDetailInfo (one place of a POI detail reply).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiDetailInfo {

    private final String uid;
    private final String name;
    private final String address;
    private final String province;
    private final String city;
    private final String area;
    private final int adCode;
    private final LatLng location;

    /**
     * Filled from one row of the local Places table; the real SDK builds this object from a server
     * reply instead.
     */
    public PoiDetailInfo(Places.Place place) {
        uid = place.uid;
        name = place.name;
        address = place.address;
        province = place.province;
        city = place.city;
        area = place.district;
        adCode = place.adcode;
        location = place.location;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public int getAdCode() {
        return adCode;
    }

    public LatLng getLocation() {
        return location;
    }
}
