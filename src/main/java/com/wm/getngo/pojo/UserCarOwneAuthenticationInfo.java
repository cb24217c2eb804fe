/*
 * Holds the dealer and the authentication status. Gson's @SerializedName maps the JSON key
 * "status" onto statusX, which is read through getStatusX().
 */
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
    private int statusX;

    public int getStatusX() {
        return statusX;
    }
}
