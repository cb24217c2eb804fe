/*
 * Parcelable pair of latitude and longitude doubles, written and read in the same lat-then-lon
 * order so that the private Parcel constructor restores exactly what writeToParcel stored. Only
 * the private constructor is declared, so CREATOR is the only constructor path shown.
 */
package com.wm.evcos.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationLatLon implements Parcelable {
    public double lat;
    public double lon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
    }

    private LocationLatLon(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
    }

    public static final Parcelable.Creator<LocationLatLon> CREATOR = new Parcelable.Creator<LocationLatLon>() {
        @Override
        public LocationLatLon createFromParcel(Parcel source) {
            return new LocationLatLon(source);
        }

        @Override
        public LocationLatLon[] newArray(int size) {
            return new LocationLatLon[size];
        }
    };
}
