/*
 * Screens fill a point through its setters: lat and lng for the map, parkingLngLat for the order
 * service, and the two text flags when it is the search screen's answer. getParkingGDLngLat
 * converts only parkingLngLat, so that field must be set separately from lat and lng. Being
 * Serializable, a point can also be put in an Intent or a Bundle.
 */
package com.wm.netcar.entity;

import com.wm.getngo.util.NaviUtils;

import java.io.Serializable;

/**
 * A pickup or destination point: a recommended pickup point (queryParking), a picked search
 * result, or the map centre. Coordinates are Baidu's (BD-09); parkingLngLat is "lng,lat". Also the
 * EventBus message by which the search screen hands back its pick: searchType "0" pickup, "1"
 * destination, isUpdateAddress "1" a new destination for a running order.
 */
public class NetCarAddressPointInfo implements Serializable {

    private String name;
    private String address;
    /**
     * BD-09 degrees. Setting lat or lng leaves parkingLngLat unchanged.
     */
    private double lat;
    private double lng;
    /**
     * "lng,lat" text, longitude first. It is the only value getParkingGDLngLat converts, and it
     * has no plain getter.
     */
    private String parkingLngLat;
    private String searchType;
    private String isUpdateAddress;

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

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setParkingLngLat(String parkingLngLat) {
        this.parkingLngLat = parkingLngLat;
    }

    /**
     * The point in Gaode coordinates ("lng,lat"), as the order service takes it.
     */
    public String getParkingGDLngLat() {
        // Converted again on every call, so it reflects the last setParkingLngLat.
        return NaviUtils.bd2gdString(parkingLngLat);
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getIsUpdateAddress() {
        return isUpdateAddress;
    }

    public void setIsUpdateAddress(String isUpdateAddress) {
        this.isUpdateAddress = isUpdateAddress;
    }
}
