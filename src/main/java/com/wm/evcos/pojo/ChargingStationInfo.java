/*
 * Plain holder for the charger about to be started; callers read its fields directly.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The charger a user is about to start (charging/apply), passed on to the start page.
 */
public class ChargingStationInfo implements Serializable {
    public String orderNo;
    public String stationName;
    public String stationAddress;
    public String discountType;
    public String equipmentCode;
    public String connectorId;
    public String evcosType;
    public int chargeRate;
    /**
     * Fees are kept as text, so they must be parsed before any arithmetic.
     */
    public String electricityFee;
    public String serviceFee;
    public String totalFee;
    public String originElectricityFee;
    public String originServiceFee;
    /** Guns to choose from when the device has more than one (reply "80001"). */
    public List<ChargePort> multiChargePort;

    /**
     * Holds only an operator name; no field of the outer class uses this type.
     */
    public static class Operator implements Serializable {
        public String evcosName;
    }
}
