// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address at a position.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    private final String address;
    private final String city;
    private final int adcode;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, String city, int adcode) {
        super(error);
        this.location = location;
        this.address = address;
        this.city = city;
        this.adcode = adcode;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /** The district code (6 digits), e.g. 310115. */
    public int getAdcode() {
        return adcode;
    }
}
