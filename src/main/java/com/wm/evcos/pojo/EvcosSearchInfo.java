/*
 * Two text fields with getters that return them unchanged, possibly null.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * One row of a search list: a place name and its detailed address.
 */
public class EvcosSearchInfo implements Serializable {
    public String address;
    public String addressDetail;

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }
}
