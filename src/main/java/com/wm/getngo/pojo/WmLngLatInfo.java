/*
 * An immutable coordinate pair, built either from two doubles or from a parsed text form.
 */
package com.wm.getngo.pojo;

/**
 * A longitude/latitude pair (a coordinate system's point).
 */
public class WmLngLatInfo {
    private double longitude;
    private double lantitude;

    public double getLongitude() {
        return longitude;
    }

    public double getLantitude() {
        return lantitude;
    }

    public WmLngLatInfo(double longitude, double lantitude) {
        this.longitude = longitude;
        this.lantitude = lantitude;
    }

    /** From "lng,lat". */
    public WmLngLatInfo(String lngLat) {
        // Longitude comes first: "1.5, 2.5" gives longitude 1.5 and latitude 2.5 after trim. Text
        // without a comma throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException.
        String[] parts = lngLat.split(",");
        this.longitude = Double.parseDouble(parts[0].trim());
        this.lantitude = Double.parseDouble(parts[1].trim());
    }
}
