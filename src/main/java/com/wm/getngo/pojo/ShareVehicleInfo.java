/*
 * Exposes one car as public string fields parsed from JSON. Numeric values such as distance,
 * mileage and prices are text and must be parsed before any arithmetic or sorting.
 */
package com.wm.getngo.pojo;

/**
 * A free car at a car-sharing point (queryVehsByBno); distance in metres from the user.
 */
public class ShareVehicleInfo {
    public String sn;
    public String vno;
    public String vehicleModel;
    public String model;
    public String smallImg;
    public String deviceId;
    public String bno;
    /**
     * distance is text, so sorting it by characters puts "900" after "1000"; parse it before
     * ordering.
     */
    public String distance;
    public String lastMileage;
    /** Fee per minute and the non-deductible cover's fee, in yuan. */
    public String minutePrice;
    public String nonDeductibleFee;
    /** Set by the app only: the user chose the non-deductible cover. */
    public transient boolean isExemptCompensateClick;
}
