/*
 * Parcelable charging station record holding ids, operator type, name, free gun count, coordinates
 * and two int counts. writeToParcel and the private Parcel constructor must keep the same field
 * order, because the parcel is read back sequentially and any reordering would shift every later
 * value. CREATOR rebuilds instances, for example when ChargeMakerItem reads the station back from
 * its bundle.
 */
package com.wm.evcos.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class ChargerStation implements Parcelable {

    public String id;
    public String si;// 充电站id
    public String et;
    public String stationName;
    public int ac;// 空闲枪数
    /**
     * Must be non-null for getPosition and toString, which read bl.lat and bl.lon directly.
     */
    public LocationLatLon bl;
    /**
     * toString prints ls as lowSpeed and hs as highSpeed.
     */
    public int ls;
    public int hs;

    /**
     * Builds a new LatLng on each call, latitude first, then longitude.
     */
    public LatLng getPosition(){
        return new LatLng(bl.lat,bl.lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.si);
        dest.writeString(this.et);
        dest.writeString(this.stationName);
        dest.writeInt(this.ac);
        // Written as a nested parcelable with the same flags, so it is read back with
        // readParcelable at the same position.
        dest.writeParcelable(this.bl, flags);
        dest.writeInt(this.ls);
        dest.writeInt(this.hs);
    }

    private ChargerStation(Parcel in) {
        this.id = in.readString();
        this.si = in.readString();
        this.et = in.readString();
        this.stationName = in.readString();
        this.ac = in.readInt();
        // LocationLatLon's class loader is passed so that readParcelable can find its CREATOR.
        this.bl = in.readParcelable(LocationLatLon.class.getClassLoader());
        this.ls = in.readInt();
        this.hs = in.readInt();
    }

    public static final Parcelable.Creator<ChargerStation> CREATOR = new Parcelable.Creator<ChargerStation>() {
        @Override
        public ChargerStation createFromParcel(Parcel source) {
            return new ChargerStation(source);
        }

        @Override
        public ChargerStation[] newArray(int size) {
            return new ChargerStation[size];
        }
    };

    @Override
    public String toString() {
        // Prints the short fields under descriptive labels; a null bl throws a
        // NullPointerException here.
        return "ChargerStation{" +
                "id='" + id + '\'' +
                ", stationId='" + si + '\'' +
                ", evcosType='" + et + '\'' +
                ", stationName='" + stationName + '\'' +
                ", availableCount=" + ac +
                ", stationLat=" + bl.lat +
                ", stationLng=" + bl.lon +
                ", lowSpeed=" + ls +
                ", highSpeed=" + hs +
                '}';
    }
}
