/*
 * Holds one contact from getContactList and carries it between screens as a Parcel. Its values
 * come from the reply or from the parcel, with no setters.
 */
package com.wm.netcar.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emergency contact of the user. Parcelable, to be handed to the manage screen.
 */
public class ContactInfo implements Parcelable {

    private String id;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    protected ContactInfo(Parcel in) {
        // Reads in the order writeToParcel writes: id, name, phone. Changing one order without the
        // other mixes up the fields.
        id = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Lets the platform rebuild single instances and arrays when the parcel is read.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
