/*
 * Holds one point's bno, address, lat/lng, freeCount and isInside values as public fields that are
 * read directly.
 */
package com.wm.getngo.pojo;

/**
 * A car-sharing point with its free cars.
 */
public class ShareVehiclePointInfo {
    public String bno;
    public String address;
    public double lat;
    public double lng;
    public int freeCount;
    public int isInside;
}
