package com.wm.getngo.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The user's car-owner authentication.
 */
public class UserCarOwneAuthenticationInfo {
    private String sellVehicleDealer;

    public String getSellVehicleDealer() {
        return sellVehicleDealer;
    }

    @SerializedName("status")
    private String statusX;

    public String getStatusX() {
        return statusX;
    }
}
