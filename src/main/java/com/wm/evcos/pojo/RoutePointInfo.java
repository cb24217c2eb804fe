/*
 * Describes one route point (its source type, a selected flag, a name, an address and a map
 * coordinate) and makes it Parcelable so it can be put into a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.wm.evcos.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class RoutePointInfo implements Parcelable {

    public static int TYPE_CURRENT_LOCATION = 1;//当前位置
    public static int TYPE_SEARCH_LOCATION = 2;//搜索列表来的点

    public int type;//点的来源类型
    public boolean isSeclected;//这个点是不是被选中
    public String name;
    public String address;
    public LatLng latLng;

    public RoutePointInfo() {
    }

    protected RoutePointInfo(Parcel in) {
        type = in.readInt();
        // The boolean travels as a single byte, so any nonzero byte reads back as true, which
        // matches the 1/0 written in writeToParcel.
        isSeclected = in.readByte() != 0;
        name = in.readString();
        address = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByte((byte) (isSeclected ? 1 : 0));
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(latLng, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoutePointInfo> CREATOR = new Creator<RoutePointInfo>() {
        @Override
        public RoutePointInfo createFromParcel(Parcel in) {
            return new RoutePointInfo(in);
        }

        @Override
        public RoutePointInfo[] newArray(int size) {
            return new RoutePointInfo[size];
        }
    };
}
