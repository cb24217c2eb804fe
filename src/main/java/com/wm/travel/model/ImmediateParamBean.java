/*
 * Mutable Serializable carrier that ImmediateBookingCarActivity reads from the intent extra
 * "ImmediateParamBean". It must be set before that screen starts, because the screen reads it
 * without a null check.
 */
package com.wm.travel.model;

import java.io.Serializable;

/**
 * 即时用车选中的车辆和取车网点（网点车辆列表 → 立即用车）
 */
public class ImmediateParamBean implements Serializable {
    /**
     * Point name: shown after pickCity and sent as the pick branch when the order is created.
     */
    private String pickBranch;
    private String pickCity;
    /**
     * City code sent with the rent-time list, the fee estimate and the order request.
     */
    private String pickBranchCityCode;
    /**
     * Point key, sent as the order's from bno.
     */
    private String fromBno;
    private String vehicleColor;
    /**
     * Range as a bare number; the booking screen appends "km" itself.
     */
    private String vehicleEndurance;
    private String vehicleImg;
    /**
     * Sent with every request of the booking screen; vehicleType, not this field, is what the car
     * line shows.
     */
    private String vehicleModel;
    /**
     * Plate, type, colour, seat and range are joined with two spaces into one line on the booking
     * screen.
     */
    private String vehiclePlate;
    private String vehicleSeat;
    private String vehicleType;
    /**
     * Identifies the chosen car in the order request.
     */
    private String vehicleSn;

    public String getPickBranch() {
        return pickBranch;
    }

    public void setPickBranch(String pickBranch) {
        this.pickBranch = pickBranch;
    }

    public String getPickCity() {
        return pickCity;
    }

    public void setPickCity(String pickCity) {
        this.pickCity = pickCity;
    }

    public String getPickBranchCityCode() {
        return pickBranchCityCode;
    }

    public void setPickBranchCityCode(String pickBranchCityCode) {
        this.pickBranchCityCode = pickBranchCityCode;
    }

    public String getFromBno() {
        return fromBno;
    }

    public void setFromBno(String fromBno) {
        this.fromBno = fromBno;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehicleEndurance() {
        return vehicleEndurance;
    }

    public void setVehicleEndurance(String vehicleEndurance) {
        this.vehicleEndurance = vehicleEndurance;
    }

    public String getVehicleImg() {
        return vehicleImg;
    }

    public void setVehicleImg(String vehicleImg) {
        this.vehicleImg = vehicleImg;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getVehicleSeat() {
        return vehicleSeat;
    }

    public void setVehicleSeat(String vehicleSeat) {
        this.vehicleSeat = vehicleSeat;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }
}
